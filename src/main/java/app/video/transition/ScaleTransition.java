/*
 * Builds a two-child parallel transition: child 0 is an AnimationComposer on input with a random
 * one-axis offset translation, and child 1 is a SweepCanvasProcessor on bg. setScale reaches child
 * 1 by index, so the add order matters.
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;
import com.evvedor.slideshow.record.processor.canvas.SweepCanvasProcessor;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class ScaleTransition extends GroupTransition {

    public ScaleTransition(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // The offset lands on one axis with a random sign, the other axis stays 0.
        if (Math.random() > 0.5) {
            y = offset;
        } else {
            x = offset;
        }
        if (Math.random() <= 0.5) {
            if (x > 0) {
                x = -x;
            } else {
                y = -y;
            }
        }

        bgAnimation.addTranslateInt(x, y, 0, 0);
        addChild(bgAnimation);

        addChild(new SweepCanvasProcessor(bg));
    }


    /**
     * Forwards x and y to setRange on child 1, the SweepCanvasProcessor.
     */
    public void setScale(float x, float y) {
        ((SweepCanvasProcessor) getChildren().get(1)).setRange(x, y);
    }
}
