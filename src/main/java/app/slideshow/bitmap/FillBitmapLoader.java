/*
 * Decodes an image file shrunk so that all of it fits inside the requested size. It then places
 * the result centered on a new transparent ARGB_8888 bitmap of exactly that size, which leaves
 * empty bands on the short sides. Decoding is subsampled first to save memory, and the final draw
 * scales only when the subsampled image is still larger than the target. It provides the decode
 * step that OrientedBitmapLoader.load calls after swapping width and height for turned photos.
 */
package app.slideshow.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evvedor.slideshow.record.util.OutOfMemoryException;

import java.io.FileInputStream;
import java.io.IOException;

public class FillBitmapLoader extends OrientedBitmapLoader {
    @Override
    protected Bitmap decodeScaled(String path, int width, int height) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The larger of the two integer ratios becomes the sample size, so neither side stays far
        // above the target. For a 4000x3000 file and a 1000x1000 target, hrate 4 and vrate 3 give
        // sample size 4 and a 1000x750 decode. Ratios below 1, from a file smaller than the
        // target, are raised to 1, which means no subsampling.
        int hrate = options.outWidth / width;
        int vrate = options.outHeight / height;
        int sampleSize = hrate > vrate ? hrate : vrate;
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {

                }
            }
        }

        // A null decode or a non-positive target size returns the decoded bitmap as it is, without
        // padding.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw == width && bh == height) {
            return bitmap;
        }

        // When the bitmap already fits, it is drawn at its own size with integer offsets. A
        // 1000x750 bitmap in a 1000x1000 target gets dx 0 and dy 125, which leaves transparent
        // bands of 125 pixels at the top and bottom.
        if (bw <= width && bh <= height) {
            Bitmap result;
            try {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError e) {
                throw new OutOfMemoryException(e);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            int dx = (width - bw) / 2;
            int dy = (height - bh) / 2;
            canvas.drawBitmap(bitmap, dx, dy, paint);
            return result;
        }

        Bitmap result;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The bitmap is still larger on some side, since the decoder may round the sample size
        // down to a power of two. It is scaled by the smaller ratio so the whole image fits. For
        // 1500x1000 into 1000x1000, xrate 0.667 is below yrate 1, so the image spans the full
        // width and dy = (1000 - 667) / 2, about 167.
        float xrate = (float)width / bw;
        float yrate = (float)height / bh;
        RectF rectF = new RectF();
        if (xrate < yrate) {
            float dy = (height - bh * xrate) / 2;
            rectF.set(0, dy, width, height - dy);
        }
        else {
            float dx = (width - bw * yrate) / 2;
            rectF.set(dx, 0, width - dx, height);
        }
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return result;
    }
}
