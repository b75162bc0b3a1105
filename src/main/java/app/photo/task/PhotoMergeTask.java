/*
 * Draws a photo's top bitmap over its bottom bitmap and returns a clone carrying the merged image,
 * or null when no photo was given.
 */
package app.photo.task;

import android.graphics.Bitmap;

import com.evvedor.slideshow.photo.bean.Photo;

import app.task.TaskRunner;
import app.util2.ErrorLogger;
import media.BitmapUtils;

public class PhotoMergeTask extends TaskRunner<Void, Photo> {
    private Photo photo;

    public PhotoMergeTask(Photo photo) {
        this.photo = photo;
    }

    @Override
    protected Photo compute(Void... voids) {
        if (photo == null) {
            return null;
        }
        Bitmap mergeBitmap = null;
        try {
            mergeBitmap = BitmapUtils.overlayBitmap(photo.getBottomBitmap(), photo.getTopBitmap());
        } catch (Exception e) {
            // On failure the clone is still returned, with a null merged bitmap.
            ErrorLogger.log(e);
        }
        Photo newPhoto = photo.clone();
        newPhoto.setBitmap(mergeBitmap);
        return newPhoto;
    }
}
