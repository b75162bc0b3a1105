/*
 * Decodes each photo from its path through Glide with center cropping and pairs it with a bottom
 * bitmap. The bottom bitmap is the photo's existing one, or else a fill in the default video color
 * sized like the decoded image. Returns clones carrying both bitmaps, or null when CollectionUtils
 * reports the list empty.
 */
package app.photo.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.task.TaskRunner;
import app.util.CollectionUtils;
import app.util2.ErrorLogger;
import media.BitmapUtils;

public class PhotoLoadTask extends TaskRunner<Void, List<Photo>> {
    private Context context;
    private List<Photo> photos;

    public PhotoLoadTask(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    protected List<Photo> compute(Void... voids) {
        if (CollectionUtils.isListEmpty(photos)) {
            return null;
        }
        List<Photo> result = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo == null) {
                // A null entry stops the loop; later photos are dropped.
                break;
            }
            // Without a size argument, submit() asks Glide for the image at its original
            // dimensions.
            Future<Bitmap> futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap().load(photo.getPath()).centerCrop().submit();
            Bitmap bitmap = null;
            Bitmap blurBitmap = null;
            try {
                // get() blocks this thread until Glide finishes decoding or fails.
                bitmap = futureTarget.get();
                if (photo.getBottomBitmap() != null) {
                    blurBitmap = photo.getBottomBitmap();
                } else {
                    blurBitmap = BitmapUtils.createSolidBitmap(bitmap.getWidth(), bitmap.getHeight(),
                            context.getResources().getColor(R.color.video_color_default));
                }
            } catch (Exception e) {
                // If the decode fails, the clone is still added with null top and bottom bitmaps.
                ErrorLogger.log(e);
            }
            Photo newPhoto = photo.clone();
            newPhoto.setTopBitmap(bitmap);
            newPhoto.setBottomBitmap(blurBitmap);
            result.add(newPhoto);
        }
        return result;
    }

}
