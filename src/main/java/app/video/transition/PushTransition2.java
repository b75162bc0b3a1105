/*
 * Runs two AnimationComposers in parallel: the one on input gets addScale(0, 1) and the one on bg
 * gets addFade(1, 0).
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.AnimationComposer;

import source.BitmapSource;

public class PushTransition2 extends GroupTransition {

    public PushTransition2(BitmapSource bg, BitmapSource input) {
        AnimationComposer bgAnimation = new AnimationComposer(input);
        bgAnimation.addScale(0, 1);
        addChild(bgAnimation);

        AnimationComposer bgAnimation2 = new AnimationComposer(bg);
        bgAnimation2.addFade(1, 0);
        addChild(bgAnimation2);
    }

}
