/*
 * Wraps a single int in the public field Id, set by the constructor.
 */
package com.evvedor.slideshow.edit.bean;

public class TrackPhoto {
    public int Id;

    public TrackPhoto(int id) {
        Id = id;
    }
}
