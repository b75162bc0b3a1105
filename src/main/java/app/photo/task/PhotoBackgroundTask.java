/*
 * Builds a background layer for each photo from its top bitmap: a blur when mode is 1, otherwise a
 * solid fill in the given color at the same size. Each result is a clone of the input photo with
 * this layer set as its bottom bitmap.
 */
package app.photo.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskRunner;
import app.util2.ErrorLogger;
import media.BitmapUtils;

public class PhotoBackgroundTask extends TaskRunner<Void, List<Photo>> {
    private Context context;
    private List<Photo> photos;
    private int mode;
    /**
     * Fill color for the solid layer; it is not used when mode is 1.
     */
    private int color;

    public PhotoBackgroundTask(Context context, List<Photo> photos, int color, int mode) {
        this.context = context;
        this.photos = photos;
        this.color = color;
        this.mode = mode;
    }

    @Override
    protected List<Photo> compute(Void... voids) {
        List<Photo> result = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            // A null entry ends the loop, so it and every later photo are left out of the result.
            if (photo == null) {
                break;
            }
            Bitmap bgBitmap = null;
            try {
                if (mode == 1) { //模糊
                    int w = photo.getTopBitmap().getWidth();
                    int h = photo.getTopBitmap().getHeight();
                    bgBitmap = BitmapUtils.blurBitmap(context, photo.getTopBitmap(), w + 400, h + 400, 24f);
                } else {
                    bgBitmap = BitmapUtils.createSolidBitmap(photo.getTopBitmap().getWidth(), photo.getTopBitmap().getHeight(), color);
                }
            } catch (Exception e) {
                // On failure, such as a missing top bitmap, the clone is still added, with a null
                // bottom bitmap.
                ErrorLogger.log(e);
            }
            Photo newPhoto = photo.clone();
            newPhoto.setBottomBitmap(bgBitmap);
            result.add(newPhoto);
        }
        return result;
    }

}
