/*
 * Loads the extra transitions list for a view at most once. The load begins the first time
 * onFirstShow reports the view as visible, runs through an ExtraTransitionLoadTask, and delivers
 * the result to the view through a TaskRunner callback.
 */
package app.slideshow.preview;

import slideshow.edit.callback.TransitionListView;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import content.loader.ExtraTransitionLoadTask;
import app.task.TaskRunner;

import java.util.List;

public class TransitionListPresenter {
    private TransitionListView view;
    private ExtraTransitionLoadTask loader;
    /**
     * Set on the first visible show, so later shows never trigger another load, even if the first
     * one failed.
     */
    private boolean loaded;
    private TaskRunner.Callback<List<Transition>> transitionCallback = new TaskRunner.Callback<List<Transition>>() {
        @Override
        public void onSuccess(List<Transition> res) {
            view.showTransitions(res);
        }
    };

    public TransitionListPresenter(TransitionListView view) {
        this.view = view;

        loader = new ExtraTransitionLoadTask();
        loader.setCallback(transitionCallback);
    }

    /**
     * Skips execute while the task reports that it has not finished, so a running load is not
     * started twice.
     */
    private void loadTransitions() {
        if (!loader.isFinished()) {
            return;
        }
        loader.execute();
    }

    /**
     * Calls that report the view as hidden do nothing and do not use up the single load.
     */
    public void onFirstShow(boolean visible) {
        if (!visible || loaded) {
            return;
        }
        loaded = true;
        loadTransitions();
    }
}
