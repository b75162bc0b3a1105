/*
 * Builds a cross-fade slide: a SequenceTransition with src shown still and, for a non-null dst, a
 * FadeBlendTransition from src to dst lasting the animation duration. Getters return constant icon
 * values, switched by isSelected(), and the FADE type.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.FadeBlendTransition;
import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class FadeTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // The still gives up the fade's time when a fade follows: stable 3000 and animation 1000
        // leave 2000 still; with dst null the still lasts 3000.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            GroupTransition blendTransition = new FadeBlendTransition(src, dst);
            blendTransition.setTime(getAnimationDuration());
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689561;
        } else {
            return 2131689560;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689704;
    }

    @Override
    public int getType() {
        return FADE;
    }
}
