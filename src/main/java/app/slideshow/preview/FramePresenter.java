/*
 * Fetches frame effects from FrameRepository when the frame view becomes visible and shows them,
 * or shows an error if the fetch fails. frameLoaded is set only in the success callback, so each
 * visible call before a success, including one after a failure, starts another request.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.edit.bean.Frame;

import java.util.List;

import api.ApiRequests;
import slideshow.edit.callback.FrameView;
import app.resource.FrameRepository;

public class FramePresenter {
    public FrameView host;
    private boolean frameLoaded;

    public FramePresenter(FrameView host) {
        this.host = host;
    }

    private void loadFrames() {
        FrameRepository repository = new FrameRepository();
        repository.loadFrames(new ApiRequests.LoadCallback<Frame>() {
            @Override
            public void onSuccess(Frame data) {
                frameLoaded = true;
                // A success with null data still marks frames as loaded but shows nothing.
                if (data != null) {
                    List<Frame.Frames> frames = data.getEffects();
                    host.showFrames(frames);
                }
            }

            @Override
            public void onFailure() {
                host.showError();
            }
        });
    }

    public void loadOnDemand(boolean visible) {
        if (visible) {
            if (!frameLoaded) {
                loadFrames();
            }
        }
    }
}
