/*
 * Each step runs as a background task whose callback hands the resulting list to showPhotos. That
 * list becomes the current photos and is redrawn. The background step works on whatever list the
 * last task left, and saving takes that same list. handleIntent must therefore run first, or
 * setBackground and save act on the empty starting list. destroy cancels whichever of the three
 * tasks were started.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import app.photo.picker.PhotoPickerView;
import app.photo.task.PhotoBackgroundTask;
import app.photo.task.PhotoLoadTask;
import app.photo.task.PhotoSaveTask;
import app.task.TaskRunner;
import selection.PhotoSelectionManager;

/**
 * Multi-photo editor: loads the selected photos with their backgrounds, puts a blur or a color
 * behind all of them, and on done saves the merged photos as the new selection, in the order the
 * user dragged them into.
 */
public class EditMultiPresenter {
    private PhotoPickerView view;
    /**
     * Starts empty and is replaced by each non-null task result.
     */
    private List<Photo> photos = new ArrayList<>();
    private PhotoLoadTask loadTask;
    private PhotoBackgroundTask backgroundTask;
    private PhotoSaveTask saveTask;

    public EditMultiPresenter(PhotoPickerView view) {
        this.view = view;
    }

    private void showPhotos(List<Photo> result) {
        // A null result keeps the previous list, but the view is still redrawn and the progress
        // indicator still hides.
        if (result != null) {
            photos = result;
        }
        view.showPhotos(photos);
        view.hideProgress();
    }

    /**
     * The photos come from the shared selection.
     */
    public void handleIntent(Intent intent) {
        // Passes a copy of the shared selection, so the load task's list is separate from the
        // manager's.
        loadTask = new PhotoLoadTask(view.getActivity(), new ArrayList<>(PhotoSelectionManager.getInstance().getSelectedPhotos()));
        loadTask.setCallback(new TaskRunner.Callback<List<Photo>>() {
            @Override
            public void onSuccess(List<Photo> result) {
                showPhotos(result);
            }
        });
        loadTask.execute();
    }

    /**
     * mode 1 blurs each photo behind itself; any other mode fills color.
     */
    public void setBackground(int color, int mode) {
        view.showProgress();
        // Each call replaces the earlier task reference, so destroy can cancel only the most
        // recent background task.
        backgroundTask = new PhotoBackgroundTask(view.getActivity(), photos, color, mode);
        backgroundTask.setCallback(new TaskRunner.Callback<List<Photo>>() {
            @Override
            public void onSuccess(List<Photo> result) {
                showPhotos(result);
            }
        });
        backgroundTask.execute();
    }

    public void onViewClick(int id) {
        final Activity activity = view.getActivity();
        // Back closes the screen without setting a result, and the shared selection stays as it
        // was.
        if (id == R.id.action_back) {
            activity.finish();
        } else if (id == R.id.layout_action) {
            view.showProgress();
            saveTask = new PhotoSaveTask(photos);
            saveTask.setCallback(new TaskRunner.Callback<ArrayList<Photo>>() {
                @Override
                public void onSuccess(ArrayList<Photo> saved) {
                    if (saved != null) {
                        // Replaces the whole shared selection with the saved photos in their list
                        // order. A null result leaves the selection unchanged, yet the screen
                        // still finishes with RESULT_OK.
                        PhotoSelectionManager.getInstance().clear();
                        for (Photo photo : saved) {
                            PhotoSelectionManager.getInstance().addPhoto(photo);
                        }
                    }
                    view.hideProgress();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
            saveTask.execute();
        }
    }

    public void destroy() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
        if (saveTask != null) {
            saveTask.cancel();
        }
    }
}
