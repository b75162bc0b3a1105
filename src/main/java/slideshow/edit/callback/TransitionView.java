/*
 * Contract for the transition editor host: it supplies its Activity and current selection, takes
 * photos, a recorder and the transition list, and switches between playing and paused displays.
 */
package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import java.util.List;

/**
 * Host of the transition editor; selectTransition marks the transition at the given position.
 */
public interface TransitionView {

    Activity getActivity();

    Transition getSelectedTransition();

    void showPlayingState();

    void setRecorder(ShowRecorder showRecorder);

    void refresh();

    void selectTransition(int position, Transition transition);

    void setPhotos(List<Photo> list);

    void onTransitionChanged();

    void showPausedState();

    void showTransitions(List<Transition> list);
}
