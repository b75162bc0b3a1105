/*
 * Draws one frame from an SvgaOverlay, fetched at the size of the bounds, into the bounds
 * rectangle of the canvas. Source and bounds must both be set before rendering, and the target
 * size passed to drawContent is not used.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import source.SvgaOverlay;

public class RectBitmapRenderer extends CanvasRenderer {

    protected Rect bounds;
    protected SvgaOverlay source;
    protected Paint paint;

    public RectBitmapRenderer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight) {
        Bitmap bitmap = loadBitmap(frame);
        // A missing frame leaves the canvas untouched.
        if (bitmap == null) {
            return;
        }
        // Saving and restoring undoes the translation, so later drawing on the same canvas keeps
        // its own coordinates.
        int save = canvas.save();
        int translateX = bounds.left;
        int translateY = bounds.top;
        canvas.translate(translateX, translateY);

        // After translating by the bounds' top-left corner the rect spans (0,0) to (width,height);
        // for example bounds (10,20,110,70) gives rect (0,0,100,50).
        Rect rect = new Rect();
        rect.left = bounds.left - translateX;
        rect.top = bounds.top - translateY;
        rect.right = bounds.right - bounds.left;
        rect.bottom = bounds.bottom - bounds.top;

        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restoreToCount(save);
    }

    protected Bitmap loadBitmap(int frame) {
        return source.getFrame(frame, bounds.width(), bounds.height());
    }

    public RectBitmapRenderer setSource(SvgaOverlay source) {
        this.source = source;
        return this;
    }

    public RectBitmapRenderer setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }
}
