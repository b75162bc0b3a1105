/*
 * Builds a two-child parallel transition: child 0 is an AnimationComposer on input, translated by
 * a random one-axis offset, and child 1 is a CrossCanvasProcessor on bg with a direction set.
 * GroupTransition forwards time, bitmap, reset and update to both. setCanvasSize reaches child 1
 * by index, so the add order must stay as it is.
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;
import com.evvedor.slideshow.record.processor.canvas.CrossCanvasProcessor;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class CrossTransition2 extends GroupTransition {

    public CrossTransition2(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // Two draws pick an axis and a sign: if dpToPx(20) gave 40, a first draw above 0.5 sets
        // y=40, and a second draw of 0.5 or less makes it y=-40, with x left at 0.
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

        CrossCanvasProcessor input2 = new CrossCanvasProcessor(bg);
        // Math.random() * 1.0 truncates to 0, so LEFT_RIGHT is always chosen
        int dir = (int) (Math.random() * 1.0);
        switch (dir) {
            case 0:
                input2.setDirection(CrossCanvasProcessor.Direction.LEFT_RIGHT);
                break;
            case 1:
                input2.setDirection(CrossCanvasProcessor.Direction.TOP_BOTTOM);
                break;
            default:
                break;
        }
        addChild(input2);
    }


    /**
     * Passes both values to setRange on child 1, which the constructor adds as the
     * CrossCanvasProcessor; the cast depends on that order.
     */
    public void setCanvasSize(int index, int percentsPerIndex) {
        ((CrossCanvasProcessor) getChildren().get(1)).setRange(index, percentsPerIndex);
    }
}
