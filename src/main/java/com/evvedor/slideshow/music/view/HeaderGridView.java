/*
 * Wraps the caller's adapter in HeaderAdapter, which puts one full row of cells in front of the
 * items for each header. The row's first cell is the HeaderFrame holding the header, and the rest
 * are Fillers as tall as it. The number of these cells depends on the column count, so the wrapper
 * is refreshed when a header is added and when a measure pass finds the count changed. Item
 * positions, ids, types and enabled states are shifted by the header cells before they reach the
 * wrapped adapter.
 */
package com.evvedor.slideshow.music.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items. Each header fills a whole row: it takes the row's
 * first cell, drawn across the grid's width, and the other cells of that row stay empty.
 * Positions handed to the wrapped adapter are its own positions.
 */
public class HeaderGridView extends GridView {
    private final List<HeaderFrame> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;
    private int lastColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        HeaderFrame frame = new HeaderFrame(getContext());
        frame.addView(view);
        headers.add(frame);
        // Before any adapter is set there is nothing to refresh; the header shows once setAdapter
        // wraps one.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            // Unregisters the old wrapper from its adapter, so changes there stop reaching this
            // grid.
            headerAdapter.release();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // lastColumns starts at 0, so the first measure with headers always refreshes. After that,
        // only a change of column count does, because it changes how many header cells there are.
        if (headerAdapter != null && !headers.isEmpty() && columns() != lastColumns) {
            lastColumns = columns();
            headerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // Kept at least 1 so the divisions and remainders in HeaderAdapter never use zero or a
        // negative count.
        return Math.max(getNumColumns(), 1);
    }

    /**
     * Holds one header and measures it at the grid's full inner width.
     */
    private class HeaderFrame extends FrameLayout {
        HeaderFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width less its padding, ignoring the cell width GridView
            // passes, so the header spans every column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell beside a header, as tall as that header.
     */
    private static class Filler extends View {
        HeaderFrame header;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Matches the header's measured height so the filler does not make the row taller than
            // the header. With no header yet, it is 0 tall.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private ListAdapter adapter;
        /**
         * Forwards the wrapped adapter's change and invalidation events as this wrapper's own, so
         * the grid redraws.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        /**
         * With 3 columns and 2 headers this is 6. Positions 0 and 3 are header frames, 1, 2, 4 and
         * 5 are fillers, and position 7 reaches the wrapped adapter as 1.
         */
        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // One extra type, numbered just after the wrapped adapter's types, is for fillers, so
            // they recycle only with other fillers.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Header frames are never recycled; fillers use the extra type.
                return position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount();
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                HeaderFrame header = headers.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                // A recycled filler is reused and repointed at this row's header.
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(parent.getContext());
                filler.header = header;
                return filler;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
