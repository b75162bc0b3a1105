/*
 * Three parts work together. longPressListener watches presses on the RecyclerView and, after
 * longPressDelay, calls ItemTouchHelper.startDrag itself. touchCallback turns ItemTouchHelper's
 * drag and swipe events into calls on the adapter's ItemTouchCallback and on the optional
 * DragSortListener. WrappedAdapter sits between the RecyclerView and the caller's adapter and
 * keeps item ids attached to moving rows during a drag. wrapAdapter must be called before any drag
 * starts, because the drag callbacks call the wrapper it creates.
 */
package dragsort;

import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.recycler.touch.ItemSwipeAction;
import app.recycler.touch.ItemTouchCallback;

/**
 * Long-press drag reordering of a RecyclerView, built on ItemTouchHelper. The adapter given to
 * wrapAdapter must implement ItemTouchCallback; it reorders its data in onMoveItem.
 */
public class DragSortHelper {

    /**
     * Order during one drag: onDragStart once, onItemMoved for each accepted step, then onDrop and
     * onDragEnd together when the item is let go.
     */
    public interface DragSortListener {
        void onDragStart(int position);

        void onItemMoved(int from, int to);

        void onDrop(int from, int to);

        /**
         * position is where the item ended and fromPosition where it began; isCanceled is true
         * when the holder had no adapter position at release, and position then equals
         * fromPosition.
         */
        void onDragEnd(int position, int fromPosition, boolean isCanceled);
    }

    /**
     * Read at each press and by getMovementFlags; when false, no long press is scheduled and no
     * drag direction is allowed.
     */
    private boolean dragEnabled = true;
    /**
     * Off by default; when on, items may be swiped either way horizontally and the adapter's swipe
     * action runs.
     */
    private boolean swipeEnabled;
    private int longPressDelay = ViewConfiguration.getLongPressTimeout();
    private int scrollDuration = 250;
    private float removeScaleThreshold = 0.5f;
    /**
     * A value of 1 gives no visible lift.
     */
    private float liftScale = 1f;
    /**
     * At 0, lift leaves the view's outline and clipping untouched.
     */
    private float cornerRadius;
    private DragSortListener dragListener;

    private ItemTouchCallback<RecyclerView.ViewHolder> callback;
    private ItemTouchHelper itemTouchHelper;
    private WrappedAdapter wrapper;
    private RecyclerView recyclerView;

    /**
     * Bound to the main looper, so the long-press runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holder under the finger that is waiting for the long press; cleared when the runnable fires
     * or by pause.
     */
    private RecyclerView.ViewHolder pressedHolder;
    /**
     * Press point in RecyclerView coordinates; used for the slop test and to find the touch point
     * inside the item passed to canStartDrag.
     */
    private float downX;
    private float downY;
    /**
     * Adapter position where the current drag began, or NO_POSITION when no drag is running;
     * clearView uses it to tell the end of a drag from the end of a swipe.
     */
    private int dragFrom = RecyclerView.NO_POSITION;

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Milliseconds a finger must rest on an item before it lifts for dragging.
     */
    public void setLongPressDelay(int longPressDelay) {
        this.longPressDelay = longPressDelay;
    }

    /**
     * Milliseconds of the animation that settles a dropped or released item.
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * Fraction of its width an item must be swiped before it counts as removed.
     */
    public void setRemoveScaleThreshold(float removeScaleThreshold) {
        this.removeScaleThreshold = removeScaleThreshold;
    }

    /**
     * Scale of the lifted item while it is dragged.
     */
    public void setLiftScale(float liftScale) {
        this.liftScale = liftScale;
    }

    /**
     * Corner radius, in pixels, the lifted item is clipped to while it is dragged.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDragListener(DragSortListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Returns the adapter to set on the RecyclerView. Data calls keep going to the given adapter;
     * its notifications are passed through.
     */
    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        // The unchecked cast throws ClassCastException here if the adapter does not implement
        // ItemTouchCallback.
        callback = (ItemTouchCallback<RecyclerView.ViewHolder>) adapter;
        // The wrapper registers itself as an observer of the adapter, so the adapter's change
        // notifications reach the RecyclerView.
        wrapper = new WrappedAdapter(adapter);
        return wrapper;
    }

    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // ItemTouchHelper moves and draws the dragged view, while the item touch listener added
        // next decides when a drag begins.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(longPressListener);
    }

    /**
     * Drops a long press that has not fired yet.
     */
    public void pause() {
        handler.removeCallbacks(longPressRunnable);
        pressedHolder = null;
    }

    public void release() {
        // Cancels any pending long press first; the runnable also returns early once
        // itemTouchHelper or callback is null.
        pause();
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(longPressListener);
            recyclerView = null;
        }
        callback = null;
        dragListener = null;
    }

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView.ViewHolder holder = pressedHolder;
            // Cleared before the checks, so one press can start at most one drag.
            pressedHolder = null;
            if (holder == null || itemTouchHelper == null || callback == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            // The press can lose its position if the list changed during the delay.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Touch point relative to the item's top-left: a press at (120, 340) on an item whose
            // top-left is (0, 300) gives (120, 40), and canStartDrag decides from it.
            int x = (int) (downX - holder.itemView.getLeft());
            int y = (int) (downY - holder.itemView.getTop());
            if (callback.canStartDrag(holder, position, x, y)) {
                itemTouchHelper.startDrag(holder);
            }
        }
    };

    private final RecyclerView.OnItemTouchListener longPressListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press cancels anything pending from an earlier gesture before the new
                    // down point is recorded.
                    pause();
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(downX, downY);
                    // A press on empty space, or with dragging off, schedules nothing.
                    if (dragEnabled && child != null) {
                        pressedHolder = rv.getChildViewHolder(child);
                        handler.postDelayed(longPressRunnable, longPressDelay);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    // Moving past the system touch slop on either axis before the delay ends turns
                    // the press into a scroll, so the long press is dropped.
                    if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                        pause();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pause();
                    break;
                default:
                    break;
            }
            // Never intercepts, so scrolling and child clicks go on as usual; the listener only
            // watches.
            return false;
        }
    };

    private final ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed, so items can reorder in grids as well as in lists.
            int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
            int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long presses are timed by longPressListener, with the caller's delay.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Both positions are read before anything is moved.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Returning false leaves the dragged view where it is without reordering, as happens
            // when either holder has lost its position or the adapter's canDrop refuses.
            if (callback == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION
                    || !callback.canDrop(from, to)) {
                return false;
            }
            // The wrapper's id snapshot moves first, so when notifyItemMoved runs, getItemId at
            // the new position already gives the moved item's id; the adapter then reorders its
            // data, and the RecyclerView is told to animate the step.
            wrapper.moveItem(from, to);
            callback.onMoveItem(from, to);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemMoved(from, to);
            }
            if (dragListener != null) {
                dragListener.onItemMoved(from, to);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            if (callback == null) {
                return;
            }
            // The adapter picks the action for the swiped holder; a null action does nothing.
            ItemSwipeAction action = callback.getItemSwipeAction(viewHolder, viewHolder.getAdapterPosition());
            if (action != null) {
                action.perform();
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Only drag selections are handled here; swipe selections, and the null holder passed
            // when a selection ends, return after super.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) {
                return;
            }
            // The start position is recorded before the wrapper takes its id snapshot.
            dragFrom = viewHolder.getAdapterPosition();
            wrapper.startDrag();
            lift(viewHolder.itemView, true);
            if (callback != null) {
                callback.onDragStarted(dragFrom);
            }
            if (dragListener != null) {
                dragListener.onDragStart(dragFrom);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs for swipes as well as drags, so a lifted look never outlives the gesture.
            lift(viewHolder.itemView, false);
            // No drag was running, as after a swipe, so there is nothing to report.
            if (dragFrom == RecyclerView.NO_POSITION) {
                return;
            }
            int from = dragFrom;
            int to = viewHolder.getAdapterPosition();
            dragFrom = RecyclerView.NO_POSITION;
            wrapper.endDrag();
            // A holder with no position at release, for example because its item was removed, is
            // reported as having returned to its start.
            boolean canceled = to == RecyclerView.NO_POSITION;
            if (canceled) {
                to = from;
            }
            if (callback != null) {
                // The third argument is true when the drop landed on a real position. A drag from
                // 2 to 5 gives onDragFinished(2, 5, true), onDrop(2, 5) and onDragEnd(5, 2,
                // false).
                callback.onDragFinished(from, to, !canceled);
            }
            if (dragListener != null) {
                dragListener.onDrop(from, to);
                dragListener.onDragEnd(to, from, canceled);
            }
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Fraction of the item's width; 0.5 means half the width.
            return removeScaleThreshold;
        }

        @Override
        public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            // The same duration is used for every animation type and distance.
            return scrollDuration;
        }
    };

    private void lift(View view, boolean lifted) {
        float scale = lifted ? liftScale : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (cornerRadius > 0) {
            // While lifted, the view is clipped to a rounded rectangle; on release, the background
            // outline returns and clipping stops.
            view.setOutlineProvider(lifted ? roundedOutline : ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(lifted);
        }
    }

    private final ViewOutlineProvider roundedOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Uses the view's current size and cornerRadius each time the outline is computed.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        }
    };

    /**
     * Adapter handed to the RecyclerView by wrapAdapter: it draws through the wrapped adapter and
     * passes its change notifications on until release() is called. While an item is dragged the
     * item ids follow the moved items (dragOrder holds, for each position, the position the item
     * had when the drag started), so a holder keeps its id as it moves, even for an adapter whose
     * ids are its positions.
     */
    public static class WrappedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Null after release; getItemCount then returns 0.
         */
        private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
        /**
         * Moving item 0 to position 2 in a list of three gives dragOrder [1, 2, 0] and dragIds
         * [id1, id2, id0].
         */
        private List<Integer> dragOrder;
        private List<Long> dragIds;

        /**
         * Forwards each change from the wrapped adapter as the same notification on the wrapper,
         * since the RecyclerView observes only the wrapper.
         */
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A multi-item move has no single notifyItemMoved equivalent, so it is reported as
                // a full data change.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrappedAdapter(RecyclerView.Adapter adapter) {
            wrapped = adapter;
            // Copied while the wrapper has no observers yet, since RecyclerView.Adapter refuses
            // this change once an observer is registered.
            setHasStableIds(adapter.hasStableIds());
            wrapped.registerAdapterDataObserver(observer);
        }

        public void release() {
            if (wrapped != null) {
                wrapped.unregisterAdapterDataObserver(observer);
                wrapped = null;
            }
        }

        @Override
        public int getItemCount() {
            return wrapped == null ? 0 : wrapped.getItemCount();
        }

        void startDrag() {
            dragOrder = new java.util.ArrayList<>();
            dragIds = new java.util.ArrayList<>();
            // Snapshot of the ids in their order at drag start; each later step reorders it in
            // moveItem.
            for (int i = 0; i < getItemCount(); i++) {
                dragOrder.add(i);
                dragIds.add(wrapped.getItemId(i));
            }
        }

        void moveItem(int from, int to) {
            // Moves outside the snapshot, such as after items were inserted mid-drag, leave it
            // unchanged.
            if (dragOrder != null && from < dragOrder.size() && to < dragOrder.size()) {
                // Remove-then-insert shifts the items in between, matching notifyItemMoved: moving
                // 0 to 2 in [0, 1, 2] gives [1, 2, 0].
                dragOrder.add(to, dragOrder.remove(from));
                dragIds.add(to, dragIds.remove(from));
            }
        }

        void endDrag() {
            dragOrder = null;
            dragIds = null;
        }

        @Override
        public long getItemId(int position) {
            // During a drag, ids come from the snapshot so each holder keeps its id as it moves;
            // positions past the snapshot fall back to the wrapped adapter.
            if (dragOrder != null && position < dragOrder.size()) {
                return dragIds.get(position);
            }
            return wrapped.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holders are created and bound by the wrapped adapter, so their types are its own.
            return wrapped.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            wrapped.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // The payload form is forwarded too, so partial rebinds reach the wrapped adapter.
            wrapped.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (wrapped != null) {
                wrapped.onViewRecycled(holder);
            }
        }
    }
}
