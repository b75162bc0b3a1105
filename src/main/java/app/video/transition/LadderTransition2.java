/*
 * Builds a two-child parallel transition: child 0 is an AnimationComposer on input, translated by
 * a random offset along one axis, and child 1 is a LadderCanvasProcessor on bg with a direction
 * set. setSteps reaches child 1 by index and casts it, so the add order must stay.
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;
import com.evvedor.slideshow.record.processor.canvas.LadderCanvasProcessor;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class LadderTransition2 extends GroupTransition {

    public LadderTransition2(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // The offset lands on exactly one axis with a random sign. For example, with dpToPx(20) at
        // 40, draws of 0.7 then 0.2 give y=-40 and x=0.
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

        LadderCanvasProcessor input2 = new LadderCanvasProcessor(bg);
        // Math.random() * 1.0 truncates to 0, so TOP_TO_BOTTOM is always chosen
        int dir = (int) (Math.random() * 1.0);
        switch (dir) {
            case 0:
                input2.setDirection(LadderCanvasProcessor.Direction.TOP_TO_BOTTOM);
                break;
            case 1:
                input2.setDirection(LadderCanvasProcessor.Direction.LEFT_TO_RIGHT);
                break;
            default:
                break;
        }
        addChild(input2);
    }


    /**
     * Sets the strip count on child 1, the LadderCanvasProcessor.
     */
    public void setSteps(int steps) {
        ((LadderCanvasProcessor) getChildren().get(1)).setStripCount(steps);
    }
}
