/*
 * Loads a bitmap from a BitmapSource at the bounds size, rescales it to the target size, then
 * draws it into the bounds rectangle rotated around the rectangle's centre. loadBitmap must return
 * a non-null bitmap, since scaleBitmap reads its width and height. Subclasses can override
 * loadBitmap to request a different size.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.blankj.utilcode.util.LogUtils;

import source.BitmapSource;

public class ScaledBitmapRenderer extends CanvasRenderer {

    protected Rect bounds;
    protected float rotation;
    protected BitmapSource source;
    protected Paint paint;

    public ScaledBitmapRenderer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight) {
        Bitmap bitmap = loadBitmap(frame, targetWidth, targetHeight);
        int save = canvas.save();
        int translateX = bounds.left;
        int translateY = bounds.top;
        canvas.translate(translateX, translateY);
        int rectWidth = bounds.width();
        int rectHeight = bounds.height();
        canvas.rotate(rotation, rectWidth / 2, rectHeight / 2);

        Rect rect = new Rect();
        rect.left = bounds.left - translateX;
        rect.top = bounds.top - translateY;
        rect.right = bounds.right - bounds.left;
        rect.bottom = bounds.bottom - bounds.top;
        // The bitmap is first resized to the whole target, then drawBitmap fits it into rect; a
        // 100x50 bitmap for a 1080x1920 target becomes 1080x1920 before being squeezed into the
        // bounds.
        Bitmap scaled = scaleBitmap(bitmap, targetWidth, targetHeight);
        canvas.drawBitmap(scaled, null, rect, paint);
        canvas.restoreToCount(save);
    }

    protected Bitmap loadBitmap(int frame, int targetWidth, int targetHeight) {
        LogUtils.i("rect.width()    " + bounds.width() + "     rect.height()    " + bounds.height());
        return source.getBitmap(bounds.width(), bounds.height());
    }
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Width and height scale separately, so aspect ratio is not kept; 200x100 to 400x400 gives
        // factors 2.0 and 4.0.
        float scaleWidth = ((float) newWidth) / bitmap.getWidth();
        float scaleHeight = ((float) newHeight) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument true turns on filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public ScaledBitmapRenderer setSource(BitmapSource source) {
        this.source = source;
        return this;
    }

    public ScaledBitmapRenderer setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    public ScaledBitmapRenderer setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
