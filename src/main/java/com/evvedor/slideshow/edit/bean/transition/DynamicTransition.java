/*
 * Creates a slide's processor: a still PlainBitmap of src, then, if there is a dst, a
 * DynamicTransition2 between the two with a fixed pivot, both inside a SequenceTransition. getType
 * reports OPEN, and getIcon returns one of two constants depending on isSelected().
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.DynamicTransition2;
import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class DynamicTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // Subtracting the animation duration only when dst exists keeps the slide's total at
        // getStableDuration(); e.g. 3000 and 600 give a 2400 still then 600 of motion.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            DynamicTransition2 blendTransition = new DynamicTransition2(src, dst);
            blendTransition.setPivot(1.0f, 0.0f);
            blendTransition.setTime(getAnimationDuration());
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }


    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689559;
        } else {
            return 2131689558;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689727;
    }

    @Override
    public int getType() {
        return OPEN;
    }
}
