/*
 * Binds one reused Canvas to each target bitmap, lets the subclass draw through drawContent with
 * that bitmap's width and height, then detaches the bitmap again.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class CanvasRenderer implements Renderer {

    private Canvas canvas = new Canvas();

    @Override
    public void render(Bitmap target, int frame) {
        canvas.setBitmap(target);
        drawContent(canvas, frame, target.getWidth(), target.getHeight());
        canvas.setBitmap(null);
    }

    protected abstract void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight);
}
