/*
 * Resolves a content URI string to the file path stored in the media store's DATA column,
 * returning null when no row matches or the lookup fails.
 */
package app.media.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvedor.slideshow.SlideshowApplication;

import app.util2.ErrorLogger;

public class PhotoPathQuery {

    public String queryDataPath(String uriString) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = SlideshowApplication.getAppContext().getContentResolver();
            String[] selectColumns = {MediaStore.Images.Media.DATA};
            // Uri.parse accepts any string, so a malformed value only shows up as a failed or
            // empty query, which ends in the null return.
            cursor = contentResolver.query(Uri.parse(uriString), selectColumns, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; a URI pointing at a single item yields one row, and
                // extra rows are ignored.
                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (final Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
