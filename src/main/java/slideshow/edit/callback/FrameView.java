/*
 * Receives Frame.Frames items to show, or an error signal instead.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.Frame;

import java.util.List;

public interface FrameView {

    void showError();

    void showFrames(List<Frame.Frames> list);
}
