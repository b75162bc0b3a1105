package app.util2;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

/**
 * Makes a saved file visible to the media store (gallery and music apps) by asking the media
 * scanner to scan it; the other scan names are the same action. Also gives the device's country
 * and language codes that the music API calls send.
 */
public class FileNotifier {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scan(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyFile(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyChanged(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyFileChanged(Context context, String path) {
        scanFile(context, path);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
