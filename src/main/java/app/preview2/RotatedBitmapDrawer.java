/*
 * Draws a bitmap from a BitmapSource into a rectangle, rotated about that rectangle's centre, as a
 * CanvasRenderer. Bounds, rotation and provider are set through chained setters and must be set
 * before drawing. Each frame asks the provider for a bitmap sized to the bounds.
 */
package app.preview2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import source.BitmapSource;
import overlay.CanvasRenderer;

public class RotatedBitmapDrawer extends CanvasRenderer {

    protected Paint paint;
    protected BitmapSource bitmapProvider;
    protected Rect bounds;
    protected float rotation;

    /**
     * The paint smooths edges and filters the bitmap when it is scaled and rotated.
     */
    public RotatedBitmapDrawer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void drawContent(Canvas canvas, int frameTime, int canvasWidth, int canvasHeight) {
        Bitmap renderBitmap = createBitmap(frameTime, canvasWidth, canvasHeight);

        // Saving here and restoring to this count keeps the translate and rotate from affecting
        // later drawing on the canvas.
        int sc = canvas.save();

        canvas.translate(this.bounds.left, this.bounds.top);
        int width = this.bounds.width();
        int height = this.bounds.height();
        // After translating to the bounds' corner, the pivot is the local centre: bounds
        // (100,50,300,150) rotate about local (100,50), which is (200,100) on the canvas.
        canvas.rotate(this.rotation, width / 2, height / 2);

        // The rect is the bounds moved to the local origin, (0,0,200,100) in that example, and the
        // bitmap is scaled to fill it.
        Rect rect = new Rect();
        rect.left = this.bounds.left - this.bounds.left;
        rect.top = this.bounds.top - this.bounds.top;
        rect.right = this.bounds.right - this.bounds.left;
        rect.bottom = this.bounds.bottom - this.bounds.top;
        canvas.drawBitmap(renderBitmap, null, rect, this.paint);

        canvas.restoreToCount(sc);
    }

    protected Bitmap createBitmap(int frameTime, int canvasWidth, int canvasHeight) {
        return this.bitmapProvider.getBitmap(this.bounds.width(), this.bounds.height());
    }

    public RotatedBitmapDrawer setBitmapProvider(BitmapSource bitmapSource) {
        this.bitmapProvider = bitmapSource;
        return this;
    }

    public RotatedBitmapDrawer setBounds(Rect rect) {
        this.bounds = rect;
        return this;
    }

    public RotatedBitmapDrawer setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public void drawRotated(Canvas canvas, int frameTime) {
        int width = this.bounds.right - this.bounds.left;
        // Top minus bottom is negative for normal bounds, so Math.abs makes both sizes positive.
        int height = this.bounds.top - this.bounds.bottom;
        drawContent(canvas, frameTime, Math.abs(width), Math.abs(height));
    }
}
