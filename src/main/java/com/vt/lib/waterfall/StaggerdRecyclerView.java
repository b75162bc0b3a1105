package com.vt.lib.waterfall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Waterfall list: a RecyclerView laid out in staggered columns that reports which items are
 * completely visible after each scroll or layout.
 */
public class StaggerdRecyclerView extends RecyclerView {

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;

    public StaggerdRecyclerView(@NonNull Context context) {
        super(context);
    }

    public StaggerdRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter, int spanCount) {
        setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        setAdapter(adapter);
    }

    public void setRefreshEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setOnScrollListener(final VisibleRangeListener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int[] first = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                int[] last = layoutManager.findLastCompletelyVisibleItemPositions(null);
                int firstVisible = Integer.MAX_VALUE;
                int lastVisible = -1;
                for (int position : first) {
                    if (position != NO_POSITION) firstVisible = Math.min(firstVisible, position);
                }
                for (int position : last) {
                    lastVisible = Math.max(lastVisible, position);
                }
                if (lastVisible >= 0) {
                    listener.onVisibleRangeChanged(recyclerView, layoutManager, firstVisible, lastVisible);
                }
            }
        });
    }

    public interface VisibleRangeListener {
        void onVisibleRangeChanged(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager, int firstVisibleItem, int lastVisibleItem);
    }
}
