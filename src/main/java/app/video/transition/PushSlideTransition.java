/*
 * Runs a TileFlipIn on bg and a TileFlipOut on input as two parallel children of a
 * GroupTransition.
 */
package app.video.transition;

import com.evvedor.slideshow.record.processor.canvas.TileFlipIn;
import com.evvedor.slideshow.record.processor.canvas.TileFlipOut;

import source.BitmapSource;

public class PushSlideTransition extends GroupTransition {

    public PushSlideTransition(BitmapSource bg, BitmapSource input) {
        addChild(new TileFlipIn(bg));
        addChild(new TileFlipOut(input));
    }

}
