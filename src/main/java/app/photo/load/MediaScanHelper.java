/*
 * Asks Android's media scanner to index paths so that files appear in MediaStore, and passes each
 * scan result on to an optional listener. fetchPhotos scans the root of external storage through
 * scanPaths. Both methods print and swallow any exception.
 */
package app.photo.load;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

public class MediaScanHelper {
    public static void fetchPhotos(Context context, MediaScannerConnection.OnScanCompletedListener listener) {
        try {
            System.out.println("[MVM]: fetchPhotos");
            scanPaths(context, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanPaths(Context context, String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        try {
            System.out.println("[MVM]: MediaStoreUpdate start, " + paths);
            // Null MIME types let the scanner infer each file's type from its extension, and this
            // callback runs once for each scanned path.
            MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    System.out.println("[MVM]: MediaStoreUpdate finish, " + path);
                    // A null listener is allowed; completions are then only printed.
                    if (listener != null) {
                        listener.onScanCompleted(path, uri);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
