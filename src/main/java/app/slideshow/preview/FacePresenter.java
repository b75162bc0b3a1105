/*
 * Loads the face list the first time the face view becomes visible and shows it with a selected
 * "none" entry placed first. loadOnDemand sets faceLoaded before asking the loader, and the
 * loader's callback inserts the entry and passes the list to FaceView.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.edit.bean.Face;

import java.util.List;

import slideshow.edit.callback.FaceView;
import content.loader.FaceLoadTask;
import app.task.TaskRunner;

public class FacePresenter {
    private FaceView host;
    private FaceLoadTask loader;
    private boolean faceLoaded;

    public FacePresenter(FaceView host) {
        this.host = host;
        loader = new FaceLoadTask();
        loader.setCallback(faceCallback);
    }

    private TaskRunner.Callback<List<Face>> faceCallback = new TaskRunner.Callback<List<Face>>() {
        @Override
        public void onSuccess(List<Face> faces) {
            // leading "no face" entry, selected by default
            Face noneFace = new Face(2131689572);
            noneFace.setSelected(true);
            // The loaded list must accept insertion, since the entry goes in at index 0 and shifts
            // every face up by one.
            faces.add(0, noneFace);
            host.showFaces(faces);
        }
    };

    private void loadFaces() {
        if (!loader.isFinished()) {
            return;
        }
        loader.execute();
    }

    /**
     * Only the first call with visible true reaches loadFaces, and calls with false change
     * nothing.
     */
    public void loadOnDemand(boolean visible) {
        if (visible) {
            if (!faceLoaded) {
                faceLoaded = true;
                loadFaces();
            }
        }
    }
}
