/*
 * Lists the readable PNG and JPEG images in the media store, either all of them or only those in
 * one bucket. loadPhotos builds its selection and arguments from whether a bucket id was given,
 * orders rows by DATE_TAKEN descending, and checks each row's file on disk before turning it into
 * a Photo. Rows whose file is missing, unreadable, a directory, hidden or empty are skipped. A
 * list that may be empty comes back when the query had rows; null comes back when it had none or
 * failed.
 */
package app.media.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;

public class PhotoQuery {

    /**
     * 从媒体库中查询所有的图片信息
     */

    public List<Photo> loadPhotos(String bucketId) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = SlideshowApplication.getAppContext().getContentResolver();
            // The selection placeholders and the argument array must line up in count and order:
            // with no bucket there are two ? marks for png and jpeg, and with bucket "123" there
            // are three, filled as "123", png, jpeg.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    (bucketId == null || TextUtils.isEmpty(bucketId)) ? "("
                            + MediaStore.Images.Media.MIME_TYPE
                            + " = ? OR "
                            + MediaStore.Images.Media.MIME_TYPE
                            + " = ? )"
                            : MediaStore.Images.Media.BUCKET_ID
                            + " = ? AND ("
                            + MediaStore.Images.Media.MIME_TYPE
                            + " = ? OR "
                            + MediaStore.Images.Media.MIME_TYPE
                            + " = ? )",
                    (bucketId == null || TextUtils.isEmpty(bucketId)) ? new String[]{
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"),
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg")}
                            : new String[]{
                            bucketId,
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"),
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg")},
                    // 按拍摄时间降序
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                List<Photo> photos = new ArrayList<>();
                do {
                    // The DATA column holds a file path; rows with a null or empty path are
                    // dropped before any File is built.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // The media store can list entries whose file has since gone away or can't
                        // be opened, so each path is checked against the file system here.
                        if (file.exists() && file.canRead() && !file.isDirectory() && !file.isHidden()) {
                            // Zero-length files are skipped as well.
                            if (file.length() > 0) {
                                Photo photo = new Photo();
                                photo.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                                photo.setPath(path);
                                photos.add(photo);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                // If every row failed the file checks this list is empty, which differs from the
                // null returned when the query had no rows at all.
                return photos;
            }
        } catch (final Exception e) {
            // Failures are logged and swallowed; the finally block still closes the cursor, then
            // the method returns null.
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
