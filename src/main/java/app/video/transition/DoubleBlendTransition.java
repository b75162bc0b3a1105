/*
 * Runs a SliceFlipIn on bg and a SliceFlipOut on input as two parallel children of a
 * GroupTransition.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.SliceFlipIn;
import com.evvedor.slideshow.record.processor.canvas.SliceFlipOut;

import source.BitmapSource;

public class DoubleBlendTransition extends GroupTransition {

    public DoubleBlendTransition(BitmapSource bg, BitmapSource input) {
        addChild(new SliceFlipIn(bg));
        addChild(new SliceFlipOut(input));
    }

}
