/*
 * Loads the photos of one album path through a single background task and switches the list view
 * between loading, photo list and empty states as the task reports back. A cancelled load shows
 * the empty state, like a load that finds nothing.
 */
package app.photo.source;

import com.evvedor.slideshow.photo.bean.Photo;

import app.photo.load.AlbumPhotoLoadTask;
import app.task.TaskRunner;
import photo.picker.view.PhotoListView;

import java.util.List;

/**
 * 加载图片
 */

public class PhotoLoadPresenter {

    private AlbumPhotoLoadTask loader;
    private PhotoListView view;


    public PhotoLoadPresenter(PhotoListView view) {
        this.view = view;
        // The task is built once and reused, so the callback must be assigned before any
        // loadPhotos call; this is why it is set here.
        loader = new AlbumPhotoLoadTask();
        loader.setCallback(callback);
    }

    /**
     * 加载图片
     */
    public void loadPhotos(String path) {
        // A request made while a load is still running is dropped, not queued.
        if (!loader.isFinished()) {
            return;
        }
        loader.execute(path);
    }


    private TaskRunner.Callback<List<Photo>> callback = new TaskRunner.Callback<List<Photo>>() {

        @Override
        public void onCancel() {
            view.showEmpty();
        }

        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(List<Photo> photos) {
            // A null or empty result shows the empty view instead of an empty list.
            if (photos != null && photos.size() > 0) {
                view.showPhotos(photos);
            } else {
                view.showEmpty();
            }
        }
    };
}
