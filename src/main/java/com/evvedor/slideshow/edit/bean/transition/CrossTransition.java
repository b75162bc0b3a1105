/*
 * Produces a two-stage processor for a slide: src held still, then, only if dst exists, a
 * CrossTransition2 blending src into dst. Both stages are children of one SequenceTransition,
 * added in that order, and the icon and type getters return constants, with getIcon choosing by
 * isSelected().
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.CrossTransition2;
import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class CrossTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // Still time leaves room for the blend: stable 2500 and animation 500 give a 2000 still;
        // without dst nothing is subtracted and the still lasts 2500.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            CrossTransition2 blendTransition = new CrossTransition2(src, dst);
            blendTransition.setTime(getAnimationDuration());
            blendTransition.setCanvasSize(0,1);
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689555;
        } else {
            return 2131689554;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689644;
    }

    @Override
    public int getType() {
        return CROSS;
    }
}
