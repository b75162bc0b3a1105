/*
 * Serializable holder pairing an ad id with a type string, readable through getters; it declares
 * no setters.
 */
package com.evvedor.slideshow.ad.google.bean;

import java.io.Serializable;

public class AdEntity implements Serializable {

    private static final long serialVersionUID = -6576699254306397289L;

    private String adId;
    private String type;

    public String getAdId() {
        return adId;
    }

    public String getType() {
        return type;
    }
}
