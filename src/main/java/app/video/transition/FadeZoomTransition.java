/*
 * Runs a RotateXUpCanvasProcessor on bg and a RotateXDownCanvasProcessor on input as two parallel
 * children of a GroupTransition.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.RotateXDownCanvasProcessor;
import com.evvedor.slideshow.record.processor.canvas.RotateXUpCanvasProcessor;

import source.BitmapSource;

public class FadeZoomTransition extends GroupTransition {
    public FadeZoomTransition(BitmapSource bg, BitmapSource input) {
        addChild(new RotateXUpCanvasProcessor(bg));
        addChild(new RotateXDownCanvasProcessor(input));
    }

}
