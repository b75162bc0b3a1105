/*
 * Decodes an image file and crops it to the requested size. The decode is subsampled so both sides
 * stay at or above the target where possible. A centered region with the target's aspect ratio is
 * then cut out and scaled onto a new bitmap of exactly the target size, so no empty bands remain
 * and the overflowing edges are lost. It supplies the decode step for OrientedBitmapLoader.load,
 * and PhotoBitmapCache uses it unless another loader is set.
 */
package app.slideshow.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.blankj.utilcode.util.FileUtils;
import com.evvedor.slideshow.record.util.OutOfMemoryException;

import java.io.FileInputStream;
import java.io.IOException;

public class FitBitmapLoader extends OrientedBitmapLoader {

    // centered region of the bitmap with the target's aspect ratio
    private Rect centerRect(int targetWidth, int targetHeight, int width, int height) {
        // The source side that is relatively longer gets trimmed equally at both ends. For a
        // 1333x1000 source and a 1000x1000 target, heightRate 1.0 is not above widthRate 1.333, so
        // dx = (1333 - 1000) / 2 = 166 and the rect runs from x 166 to 1167.
        float heightRate = (float)height / targetHeight;
        float widthRate = (float)width / targetWidth;
        if (heightRate > widthRate) {
            int dy = (height - Math.round(targetHeight * widthRate)) / 2;
            return new Rect(0, dy, width, height - dy);
        }
        int dx = (width - Math.round(targetWidth * heightRate)) / 2;
        return new Rect(dx, 0, width - dx, height);
    }

    @Override
    protected Bitmap decodeScaled(String path, int width, int height) {
        Bitmap decoded;
        FileInputStream stream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Returns null before decoding when FileUtils.isFileExists rejects the path.
            if (!FileUtils.isFileExists(path)) {
                return null;
            }
            BitmapFactory.decodeFile( path, options);
            // The smaller integer ratio is used so that neither side drops below the target. For
            // 4000x3000 into 1000x1000, hrate 4 and vrate 3 give sample size 3, which decodes to
            // about 1333x1000. Values below 1 become 1.
            int hrate = options.outWidth / width;
            int vrate = options.outHeight / height;
            int sampleSize = hrate > vrate ? vrate : hrate;
            if (sampleSize < 1) {
                sampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            stream = new FileInputStream(path);
            decoded = BitmapFactory.decodeStream(stream, null, options);
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryException(e);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {

                }
            }
        }

        // A non-positive target returns the decode unchanged, and that decode may be null.
        if (width <= 0 || height <= 0) {
            return decoded;
        }

        if (decoded == null) {
            return null;
        }
        int bw = decoded.getWidth();
        int bh = decoded.getHeight();
        if (width == bw && height == bh) {
            return decoded;
        }

        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Rect bmpRect = centerRect(width, height, bw, bh);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(decoded, bmpRect, dstRect, paint);
            return result;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }
}
