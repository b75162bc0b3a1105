/*
 * Loads the photos of the bucket id passed as the first argument. Photos also found in
 * PhotoSelectionManager's selected list are flagged as selected. Returns null when no argument is
 * given.
 */
package app.photo.load;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;

import app.media.query.PhotoQuery;
import selection.PhotoSelectionManager;
import app.task.TaskRunner;

public class AlbumPhotoLoadTask extends TaskRunner<String, List<Photo>> {


    @Override
    protected List<Photo> compute(String... strings) {
        if (strings != null && strings.length > 0) {
            String bucketId = strings[0];
            PhotoQuery photoQuery = new PhotoQuery();
            List<Photo> photos = photoQuery.loadPhotos(bucketId);
            if (photos != null && photos.size() > 0) {
                List<Photo> selectedPhotos = PhotoSelectionManager.getInstance().getSelectedPhotos();
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (Photo photo : photos) {
                        // List.contains compares with Photo's equals, so matching follows that
                        // method rather than object identity.
                        if (selectedPhotos.contains(photo)) {
                            photo.setSelected(true);
                        }
                    }
                }
            }
            return photos;
        }
        return null;
    }

}
