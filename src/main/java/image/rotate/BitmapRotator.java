/*
 * Rotates a Bitmap by a fixed number of degrees set at construction, leaving the input untouched
 * when the angle is zero or rotation fails.
 */
package image.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.util2.ErrorLogger;

public class BitmapRotator {

    /**
     * Any int is accepted and passed to Matrix.setRotate; angles other than multiples of 90 give a
     * larger output bitmap holding the turned image.
     */
    private int degrees;

    public BitmapRotator(final int degrees) {
        this.degrees = degrees;
    }

    public Bitmap rotate(final Bitmap bitmap) {
        // A zero angle returns the same Bitmap instance instead of a copy.
        return degrees == 0 ? bitmap : rotate(bitmap, degrees);
    }

    private static Bitmap rotate(final Bitmap bitmap, final int degrees) {
        try {
            final Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // The true flag asks for filtered sampling; a 90 degree turn of a 400x300 bitmap gives
            // a 300x400 result.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (final OutOfMemoryError e) {
            ErrorLogger.log(e);
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }
        // On any error, out-of-memory included, the original bitmap comes back unrotated, so
        // callers can't tell failure from success by the result.
        return bitmap;
    }
}
