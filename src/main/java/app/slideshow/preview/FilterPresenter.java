/*
 * Loads filters the first time the filter view becomes visible and hands the list to FilterView
 * through the loader callback. loadOnDemand guards with filterLoaded, and loadFilters skips the
 * request while the loader reports it is not finished.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.edit.bean.filter.Filter;

import java.util.List;

import slideshow.edit.callback.FilterView;
import content.loader.FilterLoadTask;
import app.task.TaskRunner;

public class FilterPresenter {
    private FilterView host;
    private FilterLoadTask loader;
    private boolean filterLoaded;
    private TaskRunner.Callback<List<Filter>> filterCallback = new TaskRunner.Callback<List<Filter>>() {
        @Override
        public void onSuccess(List<Filter> filters) {
            host.showFilters(filters);
        }
    };

    public FilterPresenter(FilterView host) {
        this.host = host;
        loader = new FilterLoadTask();
        loader.setCallback(filterCallback);
    }

    private void loadFilters() {
        if (!loader.isFinished()) {
            return;
        }
        loader.execute();
    }

    /**
     * Only the first call with visible true reaches the loader, and calls with false never change
     * the flag.
     */
    public void loadOnDemand(boolean visible) {
        if (visible) {
            if (!filterLoaded) {
                filterLoaded = true;
                loadFilters();
            }
        }
    }
}
