package com.evvedor.slideshow.edit.bean;

/**
 * Carries an emoticon sticker: its asset path and the start/end values it shows between.
 */
public class EmoticonTransfer {
    private String path;
    private int start;
    private int end;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
