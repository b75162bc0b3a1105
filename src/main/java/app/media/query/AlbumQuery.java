/*
 * Reads the device's image media store and turns it into a list of albums, one per image bucket.
 * loadAlbums asks the external images table for only the bucket id and bucket display name of
 * every image, newest DATE_TAKEN first, then walks the cursor building Album objects. The result
 * holds each album once, in the order its first image appears in that date order. The cursor is
 * closed on every path, and null comes back both when nothing was found and when the query failed.
 */
package app.media.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Album;

import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;

/**
 * 查询媒体库中所有的相册的信息
 */

public class AlbumQuery {

    public List<Album> loadAlbums() {
        Cursor cursor = null;
        try {
            // 查询所有的相册 Id
            ContentResolver contentResolver = SlideshowApplication.getAppContext().getContentResolver();
            // Each row is one image, not one album, so a bucket with many images yields many rows
            // with the same bucket id and name.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    // 表示要去表中查询出来的列名 == 字段名
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null,
                    null,
                    // 表示排序
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor or one with no rows skips the loop and falls through to the final
            // null, so callers never get an empty list from this method.
            if (cursor != null && cursor.moveToFirst()) {
                List<Album> albums = new ArrayList<>();
                do {
                    Album album = new Album();
                    album.setBucketId(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    // Uses Album's equals to drop repeat rows; the first row seen for a bucket
                    // wins, which keeps albums ordered by their newest image.
                    if (!albums.contains(album)) {
                        albums.add(album);
                    }
                } while (cursor.moveToNext());
                return albums;
            }
        } catch (final Exception e) {
            // Any failure in the query or while reading columns is logged and swallowed, leaving
            // the method to return null after the cursor is closed.
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
