/*
 * Draws one frame of a sticker, picked from a StickerCollection by folder and file name, into the
 * bounds rectangle rotated by an angle around its centre. loadBitmap prepares that sticker and
 * then fetches the frame at the bounds size. It can draw into a target bitmap through render, or
 * straight onto a caller's canvas through drawWithBounds. Source, bounds, folder and file name
 * must be set before drawing.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import source.StickerCollection;

public class RotatedBitmapRenderer extends CanvasRenderer {

    protected Rect bounds;
    protected float rotation;
    protected StickerCollection source;
    protected Paint paint;

    private String folder;
    private String fileName;

    public RotatedBitmapRenderer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight) {
        Bitmap bitmap = loadBitmap(frame);
        if (bitmap == null) {
            return;
        }
        int save = canvas.save();
        int translateX = bounds.left;
        int translateY = bounds.top;
        canvas.translate(translateX, translateY);
        int rectWidth = bounds.width();
        int rectHeight = bounds.height();
        // The pivot is the rect's centre in the translated space, using integer halves; bounds 101
        // by 51 pivot at (50,25).
        canvas.rotate(rotation, rectWidth / 2, rectHeight / 2);

        Rect rect = new Rect();
        rect.left = bounds.left - translateX;
        rect.top = bounds.top - translateY;
        rect.right = bounds.right - bounds.left;
        rect.bottom = bounds.bottom - bounds.top;

        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restoreToCount(save);
    }

    protected Bitmap loadBitmap(int frame) {
        // Runs on every draw, before getFrame, with the same folder and file name.
        source.prepare(folder, fileName);
        return source.getFrame(folder, fileName, frame, bounds.width(), bounds.height());
    }

    public RotatedBitmapRenderer setSource(StickerCollection source) {
        this.source = source;
        return this;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public RotatedBitmapRenderer setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    public RotatedBitmapRenderer setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public void drawWithBounds(Canvas canvas, int frame) {
        // Passes the absolute bounds width and height as the target size, although drawContent
        // here does not use them.
        drawContent(canvas, frame, Math.abs(bounds.right - bounds.left), Math.abs(bounds.top - bounds.bottom));
    }
}
