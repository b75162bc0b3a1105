/*
 * Runs two AnimationComposers in parallel. The one on input gets a random one-axis offset
 * translation, and the one on bg gets addFade(1, 0).
 */
package app.video.transition;

import app.util2.ScreenUtils;
import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;

import source.BitmapSource;

/**
 * 偏移量随机
 */
public class PanZoomTransition extends GroupTransition {

    public PanZoomTransition(BitmapSource bg, BitmapSource input) {
        AnimationComposer AnimationComposer1 = new AnimationComposer(input);

        int offset = ScreenUtils.dpToPx(20);
        int x = 0;
        int y = 0;
        // Exactly one of x and y becomes the offset, and a second draw may negate it. For example,
        // draws of 0.3 then 0.9 leave x at the positive offset and y at 0.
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
        AnimationComposer1.addTranslateInt(x, y, 0, 0);
        addChild(AnimationComposer1);

        AnimationComposer AnimationComposer2 = new AnimationComposer(bg);
        AnimationComposer2.addFade(1, 0);
        addChild(AnimationComposer2);
    }

}
