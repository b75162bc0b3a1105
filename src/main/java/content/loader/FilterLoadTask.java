/*
 * Task returning the filter list built by createFilters on a new FilterProvider each time compute
 * runs; it takes no input.
 */
package content.loader;

import com.evvedor.slideshow.edit.bean.filter.Filter;

import java.util.List;

import app.resource.FilterProvider;
import app.task.TaskRunner;

/**
 * 滤镜的加载任务
 */
public class FilterLoadTask extends TaskRunner<Void, List<Filter>> {

    @Override
    protected List<Filter> compute(Void... voids) {
        return new FilterProvider().createFilters();
    }
}
