package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import java.util.List;

/**
 * Host of the transition editor; setTransition assigns a transition at the given position.
 */
public interface TransitionView {

    Activity getActivity();

    Transition getSelectedTransition();

    void onCancel();

    void onRecorderReady(ShowRecorder showRecorder);

    void refresh();

    void setTransition(int position, Transition transition);

    void showPhotos(List<Photo> list);

    void clearTransitions();

    void hideLoading();

    void showTransitions(List<Transition> list);
}
