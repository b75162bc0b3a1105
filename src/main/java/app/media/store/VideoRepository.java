/*
 * Reads the device's videos from the external media store into Video beans with id, path and
 * duration, newest first by date added.
 */
package app.media.store;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.video.bean.Video;

import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;

public class VideoRepository {

    /**
     * All videos of the media store, newest first. Null when the query fails or finds nothing.
     */
    public List<Video> loadVideos() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = SlideshowApplication.getAppContext().getContentResolver();
            // Only the id, path and duration columns are fetched, sorted by DATE_ADDED descending.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor or an empty result falls through to return null, not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                List<Video> videos = new ArrayList<>();
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Rows without a file path are skipped, so the returned list can be empty even
                    // when the query found rows.
                    if (!TextUtils.isEmpty(path)) {
                        Video video = new Video();
                        video.setVideoId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        video.setPath(path);
                        video.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                        videos.add(video);
                    }
                } while (cursor.moveToNext());
                return videos;
            }
        } catch (Exception e) {
            // Any failure is logged, and the method then returns null.
            ErrorLogger.log(e);
        } finally {
            // The cursor is closed on every path, including the return of the filled list.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
