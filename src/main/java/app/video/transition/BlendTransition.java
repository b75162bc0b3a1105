/*
 * Runs a RotateYInCanvasProcessor on bg and a RotateYOutCanvasProcessor on input as two parallel
 * children of a GroupTransition.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.RotateYInCanvasProcessor;
import com.evvedor.slideshow.record.processor.canvas.RotateYOutCanvasProcessor;

import source.BitmapSource;

public class BlendTransition extends GroupTransition {

    public BlendTransition(BitmapSource bg, BitmapSource input) {
        addChild(new RotateYInCanvasProcessor(bg));
        addChild(new RotateYOutCanvasProcessor(input));
    }

}
