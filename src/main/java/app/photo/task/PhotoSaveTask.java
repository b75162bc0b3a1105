/*
 * Merges each photo's top bitmap over its bottom one and writes the result to a .jpg path in the
 * photos directory. It returns clones that point at the new files. Every merged bitmap is recycled
 * at the end, which is why the clones have all their bitmap references cleared.
 */
package app.photo.task;

import android.graphics.Bitmap;

import com.evvedor.slideshow.photo.bean.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapPool;
import app.task.TaskRunner;
import app.util.BitmapSaver;
import app.util.CollectionUtils;
import app.util2.ErrorLogger;
import media.BitmapUtils;
import media.StoragePaths;

public class PhotoSaveTask extends TaskRunner<Void, ArrayList<Photo>> {
    private List<Photo> photos;

    public PhotoSaveTask(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    protected ArrayList<Photo> compute(Void... voids) {
        if (CollectionUtils.isListEmpty(photos)) {
            return null;
        }
        ArrayList<Photo> result = new ArrayList<>();
        List<Bitmap> list = new ArrayList<>();
        for (Photo photo : photos) {
            try {
                Bitmap mergeBitmap = BitmapUtils.overlayBitmap(photo.getBottomBitmap(), photo.getTopBitmap());
                // The bitmap is collected before the existence check, so merges made for skipped
                // photos are recycled as well.
                list.add(mergeBitmap);
                File file = new File(photo.getPath());
                if (!file.exists()) {
                    // A missing source file skips only this photo; later photos are still saved.
                    continue;
                }
                // Example: a source named a.png at 12345 ms gives VideoMakerPhoto-12345-a.png.jpg.
                String fileName = "VideoMakerPhoto-" + System.currentTimeMillis() + "-" + file.getName();
                String filePath = StoragePaths.getPhotosPath() + "/" + fileName + ".jpg";
                BitmapSaver.save(mergeBitmap, filePath);
                Photo newPhoto = photo.clone();
                newPhoto.setPath(filePath);
                newPhoto.setBitmap(null);
                newPhoto.setBottomBitmap(null);
                newPhoto.setTopBitmap(null);
                result.add(newPhoto);
            } catch (Exception e) {
                // A failed merge or save skips only this photo, so the result can be shorter than
                // the input.
                ErrorLogger.log(e);
            }
        }
        BitmapPool.getInstance().recycleAll(list);
        return result;
    }
}
