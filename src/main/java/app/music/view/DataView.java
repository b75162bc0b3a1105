package app.music.view;

import com.evvedor.slideshow.music.util.Data;

import java.util.List;

/**
 * View fed a list of Data for the title and query it reports.
 */
public interface DataView {

    String getTitle();

    String getQuery();

    void showDataList(List<Data> dataList);

    /**
     * Shows the empty pane, for a search without results.
     */
    void showEmpty();

    void showLoading();

}
