/*
 * Queries the device media store for MP3 audio, newest first, and turns each row whose file exists
 * and is readable into a LocalMusic entry. compute lets TaskRunner run the query through
 * loadLocalMusic, which can also be called directly. It returns null rather than an empty list
 * when the cursor is null or empty or any step throws.
 */
package app.music;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.music.bean.LocalMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.task.TaskRunner;
import app.util2.ErrorLogger;

/**
 * 查询系统媒体库的本地音乐列表。
 */
public class LocalMusicLoader extends TaskRunner<Void, List<LocalMusic>> {

    /**
     * Ignores params; the task result is whatever loadLocalMusic returns, including null.
     */
    @Override
    protected List<LocalMusic> compute(Void... params) {
        return loadLocalMusic();
    }

    public List<LocalMusic> loadLocalMusic() {
        Cursor cursor = null;
        try {
            // Selects only rows whose MIME type equals the type MimeTypeMap gives for the mp3
            // extension, ordered by DATE_ADDED descending.
            cursor = SlideshowApplication.getAppContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DURATION
                    },
                    MediaStore.Audio.Media.MIME_TYPE + " = ?",
                    new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3")},
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                List<LocalMusic> result = new ArrayList<>();
                do {
                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if (TextUtils.isEmpty(path)) {
                        // Inside the do-while, continue jumps to the moveToNext condition, so the
                        // row is skipped and the loop goes on.
                        continue;
                    }
                    File file = new File(path);
                    // Rows that point at missing, unreadable, directory, hidden or zero-length
                    // files are dropped, so the list can be shorter than the cursor.
                    if (!file.exists() || !file.canRead() || file.isDirectory() || file.isHidden() || file.length() <= 0) {
                        continue;
                    }

                    final LocalMusic music = new LocalMusic();
                    // The file path fills both the media and the path fields.
                    music.setMedia(path);
                    music.setPath(path);
                    music.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    music.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    music.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    LogUtils.i("duration        " + music.duration);
                    Long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    Uri uri = Uri.parse("content://media/external/audio/albumart");
                    Uri albumUri = ContentUris.withAppendedId(uri, albumId);
                    String albumArt = albumUri.toString();
                    music.setPreview(albumArt);
                    result.add(music);
                } while (cursor.moveToNext());
                return result;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and on an
            // exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or empty or an exception was logged, so callers must
        // handle null.
        return null;
    }
}
