/*
 * Builds the per-slide processor for the circle choice: a SequenceTransition whose first child is
 * a still of src and, when dst is given, a second child RandomSlideTransition from src to dst.
 * getIcon switches between two fixed values on isSelected(), and getType reports CIRCLE.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.GroupTransition;
import app.video.transition.RandomSlideTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class CircleTransition extends Transition {
    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // With a following image the still gets getStableDuration() minus getAnimationDuration(),
        // so still plus slide add up to the stable duration, e.g. 3000 and 800 give 2200 then 800;
        // with dst null the still alone takes all 3000.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            RandomSlideTransition blendTransition = new RandomSlideTransition(src, dst);
            blendTransition.setTime(getAnimationDuration());
            blendTransition.setMoveOffset(1.0f, 0.0f);
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689553;
        } else {
            return 2131689552;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689640;
    }

    @Override
    public int getType() {
        return CIRCLE;
    }
}
