/*
 * Returns a SequenceTransition for one slide: a still of src, then, when dst is non-null, a
 * ScaleTransition between src and dst with fixed scale arguments for the animation span. getType
 * answers ROUND, and getIcon picks between two constants by selection.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.GroupTransition;
import app.video.transition.ScaleTransition;
import app.video.transition.SequenceTransition;

import source.BitmapSource;

public class FanTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        // Durations are split so still plus scale equal the stable duration, e.g. 3500 minus 500
        // gives a 3000 still; dst null means one still for all 3500.
        plainBitmap.setTime(dst != null ? (getStableDuration() - getAnimationDuration()) : getStableDuration());
        groupTransition.addChild(plainBitmap);
        if (dst != null) {
            ScaleTransition scaleTransition = new ScaleTransition(src, dst);
            scaleTransition.setTime(getAnimationDuration());
            scaleTransition.setScale(1.0f, 0.0f);
            groupTransition.addChild(scaleTransition);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689563;
        } else {
            return 2131689562;
        }
    }

    @Override
    public int getChainIcon() {
        return 2131689737;
    }

    @Override
    public int getType() {
        return ROUND;
    }
}
