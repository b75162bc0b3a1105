/*
 * Turns a slide into a SequenceTransition of a still src image and, when dst is provided, a
 * BlendTransition from src to dst that runs for the animation duration. Remaining methods return
 * constants: icon values chosen by isSelected() and the LEFTCUBE type.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.BlendTransition;
import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class LeftCubeTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // Example: stable 3000 and animation 1200 give an 1800 still before the blend; without dst
        // the still takes the full 3000 and no blend is added.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            GroupTransition blendTransition = new BlendTransition(src, dst);
            blendTransition.setTime(getAnimationDuration());
            groupTransition.addChild(blendTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689567;
        } else {
            return 2131689566;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689631;
    }

    @Override
    public int getType() {
        return LEFTCUBE;
    }
}
