/*
 * Builds the slide processor for the ZOOMOUT type: a still of src inside a SequenceTransition,
 * followed, when dst is non-null, by a PushTransition2 from src to dst for the animation duration.
 * getIcon chooses between two constants by isSelected().
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.GroupTransition;
import app.video.transition.PushTransition2;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class PopTransition extends Transition {


    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // Still time is the stable duration minus the animation when dst exists, e.g. 3000 minus
        // 900 gives 2100; otherwise the still takes the whole 3000.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            GroupTransition blendTransition = new PushTransition2(src, dst);
            blendTransition.setTime(getAnimationDuration());
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689577;
        } else {
            return 2131689576;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689781;
    }

    @Override
    public int getType() {
        return ZOOMOUT;
    }
}
