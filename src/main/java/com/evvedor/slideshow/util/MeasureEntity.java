package com.evvedor.slideshow.util;

/**
 * Pixel size of one template photo slot: the size a picked photo is scaled to.
 */
public class MeasureEntity {
    private int photoWidth;
    private int photoHeight;

    public MeasureEntity(int photoWidth, int photoHeight) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }
}
