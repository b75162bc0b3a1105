/*
 * Shows a slide with no animated effect: src is held still for the full getDuration() rather than
 * the stable/animation split used by the effect classes here, and in the multi-photo case dst is
 * appended as a second still. getType returns NONE and getChainIcon returns 0.
 */
package com.evvedor.slideshow.edit.bean.transition;

import com.evvedor.slideshow.record.processor.canvas.PlainBitmap;

import processor.CanvasProcessor;

import app.video.transition.GroupTransition;
import app.video.transition.SequenceTransition;
import selection.PhotoSelectionManager;

import source.BitmapSource;

public class NoneTransition extends Transition {

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        GroupTransition groupTransition = new SequenceTransition();
        CanvasProcessor plainBitmap = new PlainBitmap(src);
        plainBitmap.setTime(getDuration());
        groupTransition.addChild(plainBitmap);
        // With more than one photo selected, briefly show the next one as a hard cut
        if (PhotoSelectionManager.getInstance().getSelected() != null
                && PhotoSelectionManager.getInstance().getSelected().size() > 1
                && dst != null) {
            // The extra still runs for 100 time units, so a duration of 3000 yields 3100 in total;
            // with a null or single-item selection, or dst null, the total stays 3000.
            CanvasProcessor plainBitmapDst = new PlainBitmap(dst);
            plainBitmapDst.setTime(100);
            groupTransition.addChild(plainBitmapDst);
        }
        return groupTransition;
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689573;
        } else {
            return 2131689572;
        }
    }

    @Override
    public int getChainIcon() {
        return 0;
    }

    @Override
    public int getType() {
        return NONE;
    }
}
