/*
 * Receives a list of Filter items to display.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.filter.Filter;

import java.util.List;

public interface FilterView {
    void showFilters(List<Filter> list);
}
