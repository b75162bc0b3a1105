/*
 * One photo in the slideshow: its path, optional filter and canvas processor, rotation, duration
 * count and the transition that follows it. The constructor links the transition back to this
 * photo, so the transition must be non-null. One Transition object should not be shared, because
 * its photoInfo points to whichever PhotoInfo was built last.
 */
package com.evvedor.slideshow.edit.bean;

import com.evvedor.slideshow.edit.bean.transition.Transition;

import processor.CanvasProcessor;
import app.filter.BitmapProcessor;

public class PhotoInfo {
    public String path;
    public BitmapProcessor filter;
    public int rotate;
    /**
     * The default 3 is always overwritten, because the only constructor assigns count from
     * duration.
     */
    public int count = 3;
    public Transition transition;
    public CanvasProcessor processor = null;

    public PhotoInfo(String path, int duration, Transition transition) {
        this.path = path;
        count = duration;
        this.transition = transition;
        transition.photoInfo = this;
    }
}
