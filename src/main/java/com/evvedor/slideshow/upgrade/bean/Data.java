package com.evvedor.slideshow.upgrade.bean;

import java.io.Serializable;

/**
 * Upgrade payload of a server response: the prompt text, the two button labels and the download
 * address.
 */
public class Data implements Serializable {
    private String content;
    private String cancelText;
    private String confirmText;
    private String downloadUrl;

    public String getContent() {
        return content;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
