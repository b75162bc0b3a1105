/*
 * Shows a long toast with the application context, from either a string resource or plain text.
 * Any exception while making or showing the toast is logged instead of thrown.
 */
package app.util2;

import android.widget.Toast;

import com.evvedor.slideshow.SlideshowApplication;

public class ToastUtils2 {
    public static void showToast(int stringId) {
        try {
            Toast.makeText(SlideshowApplication.getAppContext(), stringId, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static void showToast(String errorMessage) {
        try {
            Toast.makeText(SlideshowApplication.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
