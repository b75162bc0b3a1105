/*
 * Runs a StripFlipLeftCanvasProcessor on bg and a StripFlipRightCanvasProcessor on input as two
 * parallel children of a GroupTransition.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.StripFlipLeftCanvasProcessor;
import com.evvedor.slideshow.record.processor.canvas.StripFlipRightCanvasProcessor;

import source.BitmapSource;

public class FadeBlendTransition extends GroupTransition {

    public FadeBlendTransition(BitmapSource bg, BitmapSource input) {
        addChild(new StripFlipLeftCanvasProcessor(bg));
        addChild(new StripFlipRightCanvasProcessor(input));
    }

}
