/*
 * Receives a list of Face items to display.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.Face;

import java.util.List;

public interface FaceView {
    void showFaces(List<Face> list);
}
