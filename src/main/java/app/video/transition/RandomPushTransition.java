/*
 * Runs two AnimationComposers in parallel that translate input and bg along the same random axis
 * with opposite signs.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;

import source.BitmapSource;

public class RandomPushTransition extends GroupTransition {

    public RandomPushTransition(BitmapSource bg, BitmapSource input) {
        float x = 0;
        float y = 0;
        // Here x and y are unit values, not pixels: one ends as 1 or -1 and the other stays 0.
        if (Math.random() > 0.5) {
            y = 1;
        } else {
            x = 1;
        }
        if (Math.random() <= 0.5) {
            if (x > 0) {
                x = -x;
            } else {
                y = -y;
            }
        }

        AnimationComposer bgAnimation = new AnimationComposer(input);
        bgAnimation.addTranslate(x, y, 0, 0);
        addChild(bgAnimation);

        AnimationComposer bgAnimation2 = new AnimationComposer(bg);
        // bg gets the mirrored pair: x=-1 gives input (-1, 0, 0, 0) and bg (0, 0, 1, 0).
        bgAnimation2.addTranslate(0, 0, -x, -y);
        addChild(bgAnimation2);
    }

}
