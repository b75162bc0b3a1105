package wrapper;

import androidx.recyclerview.widget.RecyclerView;

import dragsort.DragSortHelper;

public class RecyclerAdapterUtil {

    /**
     * Detaches an adapter made by DragSortHelper.wrapAdapter from the adapter it wraps. Other
     * adapters hold nothing to release.
     */
    public static void release(RecyclerView.Adapter adapter) {
        if (adapter instanceof DragSortHelper.WrappedAdapter) {
            ((DragSortHelper.WrappedAdapter) adapter).release();
        }
    }
}
