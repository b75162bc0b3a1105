/*
 * Makes a slide processor: a SequenceTransition with a still of src, then, only for a non-null
 * dst, a PanZoomTransition from src to dst over the animation duration. getType reports
 * LEFTCONBINE; getIcon returns one of two constants by isSelected().
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.PanZoomTransition;
import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class LeftConbineTransition extends Transition {


    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // The animation span is subtracted only when it will play, e.g. 2000 stable and 500
        // animation give a 1500 still, keeping the slide at 2000 overall.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            GroupTransition blendTransition = new PanZoomTransition(src, dst);
            blendTransition.setTime(getAnimationDuration());
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689569;
        } else {
            return 2131689568;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689713;
    }

    @Override
    public int getType() {
        return LEFTCONBINE;
    }
}
