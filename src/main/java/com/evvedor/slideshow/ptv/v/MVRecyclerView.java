/*
 * RecyclerView that scrolls itself horizontally at a steady speed with a linear Scroller. It moves
 * the mbParent view by the same pixel steps and reports progress through ScrollListener.
 * startScroll sets the distance and speed; pauseScroll stores the position and stops. resumeScroll
 * restarts with the remaining distance at the same speed, and reset rewinds both views.
 * setMbParent must be called before scrolling or reset, since computeScroll and reset use mbParent
 * without a null check.
 */
package com.evvedor.slideshow.ptv.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public class MVRecyclerView extends RecyclerView {
    int lastScrollX;
    private float scrollProgress;
    private Scroller scroller;
    private ScrollListener scrollListener;
    /**
     * Pixels still to scroll; each frame's step is subtracted from it.
     */
    int residueW;
    /**
     * Speed in pixels per millisecond, fixed by startScroll.
     */
    float scrollRatio;
    boolean paused;
    int scrollStartX;
    private View mbParent;

    public MVRecyclerView(Context context) {
        super(context);
        initScroller(context);
    }


    public MVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context, new LinearInterpolator());
    }

    public void pauseScroll() {
        if (paused) return;
        paused = true;
        scrollStartX = scroller.getCurrX();
        scroller.abortAnimation();
    }


    @Override
    public void computeScroll() {
        /*
         * Compute scroll
         */
        if (scroller.computeScrollOffset()) {

            /*
             * Modify the scrolling distance to be greater than 0
             */
            int displacementX = Math.abs(scroller.getCurrX() - lastScrollX);

            scrollBy(displacementX, 0);
            residueW -= displacementX;
            mbParent.scrollBy(displacementX, 0);
            mbParent.invalidate();


            lastScrollX = scroller.getCurrX();
            // Progress is currX over finalX. For example, 300 of 1200 gives 0.25.
            scrollProgress = (float) scroller.getCurrX() / scroller.getFinalX();
            if (scrollListener != null) {
                scrollListener.onScroll(scrollProgress, scroller.getDuration());
            }

            /*
             * Ask the page to redraw
             */
            invalidate();


        }
    }

    public void reset() {
        paused = false;
        scrollStartX = 0;
        this.residueW = 0;
        scroller.abortAnimation();
        scrollToPosition(0);
        getMbParent().scrollTo(0, 0);
    }

    public void resumeScroll() {
        paused = false;
        // The duration keeps the original speed. For example, 600 px left at 0.4 px/ms gives 1500
        // ms.
        scroller.startScroll(scrollStartX, 0, residueW, 0, (int) (residueW / scrollRatio));
        invalidate();
    }

    public void startScroll(int distance, int duration) {
        paused = false;
        lastScrollX = 0;
        residueW = distance;
        scrollRatio = distance / (float) duration;
        // The Scroller runs 900 ms longer than requested. For example, 1200 px over 3000 ms gives
        // scrollRatio 0.4, while the scroll actually lasts 3900 ms.
        scroller.startScroll(0, 0, distance, 0, duration + 900);
        invalidate();
    }

    public View getMbParent() {
        return mbParent;
    }

    public int getResidueW() {
        return residueW;
    }

    public void setMbParent(View mbParent) {
        this.mbParent = mbParent;
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScroll(float progress, int saveTime);
    }
}
