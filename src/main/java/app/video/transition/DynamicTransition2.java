/*
 * Builds a two-child parallel transition: child 0 is an AnimationComposer on input, translated by
 * a random offset along one axis, and child 1 is a DynamicCanvasProcessor on bg given one of eight
 * directions at random. GroupTransition drives both with the same time and bitmap. setPivot casts
 * child 1, so adding another child before it would break that call.
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;
import com.evvedor.slideshow.record.processor.canvas.DynamicCanvasProcessor;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class DynamicTransition2 extends GroupTransition {

    public DynamicTransition2(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // One draw picks the axis and a second picks the sign. If dpToPx(20) gave 40, a first draw
        // of 0.5 or less sets x=40, and a second draw of 0.5 or less turns it into x=-40 while y
        // stays 0.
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

        DynamicCanvasProcessor input2 = new DynamicCanvasProcessor(bg);
        // Math.random() lies in [0, 1), so the product is below 8 and truncates to 0 through 7.
        // Each case gets about equal odds, and the default branch is never reached.
        int dir = (int) (Math.random() * 8);
        switch (dir) {
            case 0:
                input2.setDirection(DynamicCanvasProcessor.Direction.LeftRightToCenter);
                break;
            case 1:
                input2.setDirection(DynamicCanvasProcessor.Direction.TopBottomToCenter);
                break;
            case 2:
                input2.setDirection(DynamicCanvasProcessor.Direction.LeftTopRightBottomToCenter);
                break;
            case 3:
                input2.setDirection(DynamicCanvasProcessor.Direction.RightTopLeftBottomToCenter);
                break;
            case 4:
                input2.setDirection(DynamicCanvasProcessor.Direction.CenterToLeftRight);
                break;
            case 5:
                input2.setDirection(DynamicCanvasProcessor.Direction.CenterToTopBottom);
                break;
            case 6:
                input2.setDirection(DynamicCanvasProcessor.Direction.CenterToLeftTopRightBottom);
                break;
            case 7:
                input2.setDirection(DynamicCanvasProcessor.Direction.CenterToRightTopLeftBottom);
                break;
            default:
                break;
        }
        addChild(input2);
    }


    /**
     * Forwards pivotX and pivotY to setRange on child 1, the DynamicCanvasProcessor added second
     * in the constructor.
     */
    public void setPivot(float pivotX, float pivotY) {
        ((DynamicCanvasProcessor) getChildren().get(1)).setRange(pivotX, pivotY);
    }
}
