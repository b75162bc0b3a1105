/*
 * Composes a slide as a still PlainBitmap of src followed, if dst exists, by a LadderTransition2
 * from src to dst configured with 10 steps, both under one SequenceTransition. The icon getters
 * return constants and getType returns LADDER.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.GroupTransition;
import app.video.transition.LadderTransition2;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class LadderTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // When the ladder follows, its time comes out of the stable duration: 3000 and 750 give a
        // 2250 still; with dst null the still keeps 3000.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            LadderTransition2 blendTransition = new LadderTransition2(src, dst);
            blendTransition.setTime(getAnimationDuration());
            blendTransition.setSteps(10);
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689565;
        } else {
            return 2131689564;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689711;
    }

    @Override
    public int getType() {
        return LADDER;
    }
}
