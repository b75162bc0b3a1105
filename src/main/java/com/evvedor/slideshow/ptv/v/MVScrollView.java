/*
 * Timeline strip that shows bitmaps as fixed-size thumbnails in a horizontal MVRecyclerView, with
 * a centre indicator line and current and total time labels. Once the view width is known, the
 * first item gets a left margin of half the width and the last item a right margin of half the
 * width. That way the strip starts and ends under the centre indicator. start scrolls the whole
 * strip at timePerItem ms per item, and the scroll listener maps progress to the current time as
 * totalTime × progress. Touches on the container are consumed.
 */
package com.evvedor.slideshow.ptv.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class MVScrollView extends FrameLayout {
    View rootView;
    private MVRecyclerView recyclerView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private BitmapAdapter adapter;
    private List<Bitmap> bitmaps = new ArrayList<>();
    public MVScrollView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MVScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private String placeholderTime="00:00:00";
    /**
     * Defaults: items 400 px wide, full height, a 2 px gap, and 1000 ms of play per item.
     */
    private int itemWidth=400;
    private int itemHeight=ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemMargin=2;
    private int timePerItem=1000;
    public void setItemMargin(int margin){
        itemMargin=margin;
        refreshAdapter();
    }

    public void setItemW(int w) {
        itemWidth = w;
        refreshAdapter();
    }

    public void setItemH(int h) {
        itemHeight = h;
        refreshAdapter();
    }

    private int parentWidth;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later edits to it show up at the next adapter refresh.
     */
    public void setList(List<Bitmap> list) {
        this.bitmaps = list;
        refreshAdapter();
    }

    private long totalTime;
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        // totalTime is in milliseconds; formatTime expects seconds.
        totalTimeView.setText("" + formatTime(totalTime / 1000));
    }

    public void setTime(int value) {
        timePerItem = value;
    }

    /**
     * Takes seconds. Under an hour, the result is zero-padded: 75 gives "00:01:15" and 5 gives
     * "00:00:05". From one hour up, fields are unpadded: 3725 gives "1:2:5" and 90061 gives "1 day
     * 1:1:1".
     */
    private String formatTime(long duration) {
        long days = duration / (24 * 3600);
        long hours = (duration % (3600 * 24)) / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;

        if (days > 0) {
            return days + " day " + hours + ":" + minutes + ":" + seconds;
        } else if (hours > 0) {
            return hours + ":" + minutes + ":" + seconds;
        } else if (minutes > 0) {
            return (minutes >= 10 ? "00:" + minutes : "00:0" + minutes) + (seconds < 10 ? ":0" : ":") + seconds;
        } else {
            return seconds < 10 ? "00:00:0" + seconds : "00:00:" + seconds;
        }
    }

    private void initView(Context context) {
        rootView = ViewGroup.inflate(context, R.layout.view_mv_scroll_view, null);
        addView(rootView);
        currentTimeView = rootView.findViewById(R.id.tv_current);
        totalTimeView = rootView.findViewById(R.id.tv_total);
        recyclerView = rootView.findViewById(R.id.rv_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new BitmapAdapter());
        recyclerView.setOnScrollChangeListener(new MVRecyclerView.ScrollListener() {
            @Override
            public void onScroll(float progress, int saveTime) {
                // For example, totalTime 20000 ms at progress 0.5 gives 10000 ms, shown as
                // "00:00:10".
                long currentPlayTime = (long) (totalTime * progress);
                currentTimeView.setText("" + formatTime(currentPlayTime / 1000));
            }
        });

        FrameLayout container = findViewById(R.id.container);
        // Returning true consumes every touch on the container.
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        lineView = rootView.findViewById(R.id.iv_lindicator);
        recyclerView.setMbParent(rootView.findViewById(R.id.mb_parent));
        // Rebuild the list once the view width is known, so the items can be padded by half of it
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Captures the first non-zero width and then removes the listener, so later size
                // changes are not applied again.
                if (parentWidth == 0) parentWidth = getWidth();
                if (parentWidth != 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    // A new adapter forces view holders to be recreated, so onCreateViewHolder now
                    // sees the real parentWidth for the edge margins.
                    recyclerView.setAdapter(adapter = new BitmapAdapter());
                    adapter.notifyDataSetChanged();
                    lineView.setVisibility(VISIBLE);
                    // Sizes the indicator to the item height when it is fixed and places it at the
                    // horizontal centre. mbParent gets a matching right margin of half the width.
                    if (itemHeight > 0) ((LayoutParams) lineView.getLayoutParams()).height = itemHeight;
                    ((LayoutParams) lineView.getLayoutParams()).leftMargin = parentWidth / 2;
                    ((LayoutParams) recyclerView.getMbParent().getLayoutParams()).rightMargin = parentWidth / 2;
                }
            }
        });
    }

    public View lineView;

    public void pause() {
        recyclerView.pauseScroll();
    }

    public void reset() {
        recyclerView.reset();
        currentTimeView.setText(placeholderTime);
    }

    public void resume() {
        recyclerView.resumeScroll();
    }

    public void start() {
        // If distance remains from a paused run, the scroll continues from there instead of
        // restarting.
        if (recyclerView.getResidueW() > 0) {
            resume();
            return;
        }
        reset();
        // The distance covers items and gaps but not the edge margins. totalCount equals the item
        // count, so the duration is count × timePerItem. For example, 5 items at 400 + 2 give 2010
        // px over 5000 ms.
        int totalDistance = (itemWidth + itemMargin) * bitmaps.size();
        float totalCount = totalDistance / (float) (itemWidth + itemMargin);
        recyclerView.startScroll(totalDistance, (int) totalCount * timePerItem);
    }

    class BitmapAdapter extends RecyclerView.Adapter<BitmapViewHolder> {
        @NonNull
        @Override
        public BitmapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // View type 1 is the first item and 2 is the last item; 0 is any middle item. The last
            // item gets no item gap. A single item counts as first, so it gets only the left
            // half-width margin.
            switch (viewType) {
                case 1:
                    params.leftMargin = parentWidth / 2;
                    params.rightMargin = itemMargin;
                    break;
                case 0:
                    params.rightMargin = itemMargin;
                    break;
                case 2:
                    params.rightMargin = parentWidth / 2;
                    break;
            }
            iv.setLayoutParams(params);
            return new BitmapViewHolder(iv);
        }

        @Override
        public void onBindViewHolder(@NonNull MVScrollView.BitmapViewHolder holder, int position) {
            holder.bindBitmap(bitmaps.get(position));
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 1;
            if (position == bitmaps.size() - 1) return 2;
            return 0;
        }
    }

    class BitmapViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BitmapViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void bindBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
