package overlay;

import android.graphics.Bitmap;

public interface Renderer {

    /**
     * Draws the given frame index into target.
     */
    void render(Bitmap target, int frame);
}
