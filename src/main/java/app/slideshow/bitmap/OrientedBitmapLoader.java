/*
 * Makes decoded photos upright. It reads the EXIF orientation tag and asks the subclass's
 * decodeScaled for a bitmap at the requested size, with width and height swapped when the tag
 * means a quarter turn. It then turns or mirrors the result with a Matrix. The swap is needed
 * because decodeScaled works on the pixels as stored, before rotation, so the size it fits to must
 * be in stored orientation. Subclasses implement only decodeScaled, and load fixes the order: read
 * tag, swap, decode, rotate.
 */
package app.slideshow.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;

import app.util2.ErrorLogger;

public abstract class OrientedBitmapLoader implements BitmapLoader {
    /**
     * Returns 0 when FileUtils.isFileExists rejects the path or reading fails. 0 falls to the default case in
     * rotate(), so nothing is turned.
     */
    private int readOrientation(String path) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            if (!FileUtils.isFileExists(path)) {
                return orientation;
            }
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return orientation;
    }

    private Bitmap rotate(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Each tag maps to the turn or mirror that shows the photo upright. The flip-vertical,
        // transpose and transverse cases combine a rotation with a horizontal mirror applied after
        // it. Undefined or unknown values return the input itself, with no copy made.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // Starting from the input means a failed createBitmap, whether from memory or any other
        // exception, is logged and the unturned bitmap is returned instead of failing the load.
        Bitmap result = bitmap;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    protected abstract Bitmap decodeScaled(String path, int width, int height);

    @Override
    public Bitmap load(String path, int width, int height) {
        int orientation = readOrientation(path);
        // For example, a 1080x1920 request for a photo tagged ROTATE_90 decodes to fit 1920x1080,
        // and the later 90-degree turn yields 1080x1920.
        if (needsSwap(orientation)) {
            int temp = width;
            width = height;
            height = temp;
        }

        // decodeScaled may return null, as FitBitmapLoader does for a missing file. rotate then
        // returns null too: either the default case hands the input back, or the caught failure
        // leaves result at the input.
        Bitmap bitmap = decodeScaled(path, width, height);
        bitmap = rotate(bitmap, orientation);
        return bitmap;
    }

    // orientations that turn the image by 90 degrees swap width and height
    private boolean needsSwap(int orientation) {
        return orientation == ExifInterface.ORIENTATION_ROTATE_90
            || orientation == ExifInterface.ORIENTATION_ROTATE_270
            || orientation == ExifInterface.ORIENTATION_TRANSPOSE
            || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
    }
}
