/*
 * A horizontal row of tabs whose item views come from an Adapter; setAdapter builds them once,
 * each with equal weight and its index as id. Clicks and focus changes both go to
 * setSelectedPosition, which has the adapter draw the new selection, redraws the old one through
 * getView, stores currentPosition and may notify the selection listener. Flags decide whether
 * clicks select, whether focus selects, and whether focus handling runs at all. Touches on the
 * bar's own area are consumed.
 */
package com.evvedor.slideshow.ptv.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class TabBarView extends LinearLayout {

    public interface ItemSelectedListener {
        public void onItemSelected(int position);
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * getView is also called with an existing child as convertView to redraw a deselected item;
     * its return value is then ignored, so it must update that view in place.
     */
    public interface Adapter {
        public int getCount();

        public View getView(int position, View convertView);

        public void setItemFocused(View convertView, boolean focus);

        public View setItemSelected(int position, View indicator);

    }

    private boolean firstLayout = true;

    private boolean selectableOnFocus = true;

    private final int invalidPosition = 1000;
    /**
     * Starts at invalidPosition, meaning no selection, and is reset to it when a negative position
     * is selected.
     */
    private int currentPosition = invalidPosition;
    private int focusKeyCode;
    private boolean focusSelectEnabled = true;
    //视图控制
    boolean selectable = true;
    private ItemClickListener clickListener;
    private ItemSelectedListener selectedListener;
    private Adapter adapter;
    private List<View> children = new ArrayList<View>();

    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initItems() {
        // Guarded by firstLayout, so a later setAdapter call swaps the adapter but builds no new
        // child views.
        if (firstLayout) {
            setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null);
                addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                //点击事件
                view.setId(i);
                view.setOnClickListener(new ItemClickHandler());
                view.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        ClickTracker.trackFocusChange(v, hasFocus);
                        if (!focusSelectEnabled) {
                            return;
                        }
                        if (hasFocus) {
                            // Focus that arrives by the up key is sent back to the selected tab
                            // rather than selecting the tab it reached; any other focus move
                            // selects the focused tab when selectableOnFocus is set.
                            if (focusKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                if (v.getId() != getCurrentPosition()) {
                                    getChildAt(getCurrentPosition()).requestFocus();
                                    adapter.setItemFocused(v, false);
                                } else {
                                    adapter.setItemFocused(v, true);
                                }
                            } else {
                                if (selectableOnFocus) {
                                    setSelectedPosition(v.getId(), true);
                                }
                                adapter.setItemFocused(v, true);
                            }

                        } else {
                            adapter.setItemFocused(v, hasFocus);
                        }
                    }
                });
            }

            firstLayout = false;
        }

    }

    /**
     * Returning true stops touches on the bar's own area here; taps on items still reach their
     * click listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void selectPosition(int position) {
        setSelectedPosition(position, true);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * A negative position clears the selection and redraws the old item; the current position
     * returns with no callback. Otherwise the new item is drawn selected before the old one is
     * redrawn: moving from 0 to 2 calls setItemSelected(2), then getView(0), then sets
     * currentPosition to 2.
     */
    public void setSelectedPosition(int position, boolean fireCallback) {
        if (position < 0) {
            if (currentPosition != invalidPosition) {
                adapter.getView(currentPosition, getChildAt(currentPosition));
                currentPosition = invalidPosition;
            }
            return;
        }
        if (currentPosition == position) {
            return;
        }
        View view = this.getChildAt(position);
        view.setId(position);
        this.adapter.setItemSelected(position, view);

        if (currentPosition != invalidPosition) {
            adapter.getView(currentPosition, getChildAt(currentPosition));
        }
        currentPosition = position;

        if (selectedListener != null && fireCallback) {
            selectedListener.onItemSelected(position);
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        initItems();
    }

    public void setGetFocusSelectable(boolean selectable) {
        this.selectableOnFocus = selectable;
    }

    public void setIsGetFouse(boolean isGetFouse) {
        this.focusSelectEnabled = isGetFouse;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setSelectAble(boolean selectable) {
        this.selectable = selectable;

    }

    /**
     * Changes the selection without redrawing the old item and without calling the selection
     * listener.
     */
    public void setSelectIcon(int index) {
        currentPosition = index;
        this.adapter.setItemSelected(index, this.getChildAt(index));
    }

    class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            int id = view.getId();
            if (clickListener != null) {
                clickListener.onItemClick(id);
            }

            // The click listener is always told first; selection, with its callback, follows only
            // when selectable is true.
            if (selectable) {
                setSelectedPosition(id, true);
            }
        }
    }
}
