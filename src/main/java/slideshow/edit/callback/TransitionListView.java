/*
 * Receives a list of Transition items to display.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.transition.Transition;

import java.util.List;

public interface TransitionListView {
    void showTransitions(List<Transition> list);
}
