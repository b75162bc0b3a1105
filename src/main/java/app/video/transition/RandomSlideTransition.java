/*
 * Builds a two-child parallel transition: child 0 is an AnimationComposer on input with a random
 * one-axis offset translation, and child 1 is a CircleCanvasProcessor on bg. setMoveOffset casts
 * child 1 by index, so the add order must stay.
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;
import com.evvedor.slideshow.record.processor.canvas.CircleCanvasProcessor;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class RandomSlideTransition extends GroupTransition {

    public RandomSlideTransition(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // Only one axis moves; a second draw of 0.5 or less negates it.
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

        addChild(new CircleCanvasProcessor(bg));
    }


    /**
     * Forwards both values to setRadii on child 1, the CircleCanvasProcessor.
     */
    public void setMoveOffset(float offsetX, float offsetY) {
        ((CircleCanvasProcessor) getChildren().get(1)).setRadii(offsetX, offsetY);
    }
}
