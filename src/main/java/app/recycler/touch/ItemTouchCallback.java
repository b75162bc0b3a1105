package app.recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by an adapter whose items DragSortHelper may drag (and swipe). Positions are adapter
 * positions.
 */
public interface ItemTouchCallback<VH extends RecyclerView.ViewHolder> {

    void onDragStarted(int position);

    void onDragFinished(int fromPosition, int toPosition, boolean result);

    void onMoveItem(int fromPosition, int toPosition);

    boolean canDrop(int draggingPosition, int dropPosition);

    /**
     * x and y are the touch point relative to the item view.
     */
    boolean canStartDrag(VH holder, int position, int x, int y);

    ItemSwipeAction getItemSwipeAction(VH holder, int position);
}
