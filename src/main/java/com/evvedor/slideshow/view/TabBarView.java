/*
 * Horizontal strip of tabs built from a TabAdapter and driven by clicks and D-pad focus rather
 * than touch. setAdapter builds one child per adapter position, each with its id set to its index,
 * and this happens only once. Clicks report the index to the click listener and select the tab
 * when selectable. Focus changes select the focused tab, or on DPAD_UP send focus back to the
 * current tab. selectPosition styles the new tab through onTabSelected, redraws the old one
 * through getTabView with its existing view, and then notifies the selection listener.
 */
package com.evvedor.slideshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

/**
 * A simple view with several tabs. disable touch feature.
 *
 *
 * Api:
 * {@link #setAdapter(TabAdapter adapter)}
 * {@link #selectItem(int)}
 *
 *
 */
public class TabBarView extends LinearLayout {
    private TabAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Cleared after the first initTabs. A later setAdapter swaps the adapter but adds no tabs and
     * rebuilds none.
     */
    private boolean needsInit = true;
    private boolean focusSelectable = true;
    /**
     * Marker meaning no tab is selected. selectPosition tests against it before restyling a
     * previous tab.
     */
    private final int noSelection = 1000;
    private int currentPosition = noSelection;
    private List<View> tabViews = new ArrayList<>();
    private int lastKeyCode = 0;
    private boolean getFocusEnabled = true;

    public TabBarView(Context context) {
        super(context);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class TabClickListener implements OnClickListener {
        /**
         * One listener type serves every tab. It reads the tab's position from its view id, which
         * initTabs sets to the index.
         */
        public void onClick(View view) {
            ClickTracker.trackClick(view);

            int itemId = view.getId();
            if (TabBarView.this.onItemClickListener != null) {
                TabBarView.this.onItemClickListener.onItemClick(itemId);
            }

            // The click listener is told even when selection is turned off by
            // setSelectAble(false).
            if (selectable) {
                TabBarView.this.selectPosition(itemId, true);
            }
        }
    }
    boolean selectable = true;

    private void initTabs() {
        if (!needsInit) return;

        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getTabView(i, null);
            // FILL_PARENT with weight 1 on every child gives each tab an equal share of the width.
            addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
            view.setId(i);
            view.setOnClickListener(new TabClickListener());
            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ClickTracker.trackFocusChange(v, hasFocus);
                    // setIsGetFouse(false) turns off all focus handling here except the tracking
                    // call above.
                    if (!getFocusEnabled) return;
                    if (hasFocus) {
                        // If focus arrives after DPAD_UP on a tab other than the current one,
                        // focus is pushed back to the current tab and the adapter is told the
                        // arriving tab is not focused.
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (v.getId() != getCurrentPosition()) {
                                getChildAt(getCurrentPosition()).requestFocus();
                                adapter.onFocusChanged(v, false);
                            } else {
                                adapter.onFocusChanged(v, true);
                            }
                        } else {
                            // Other focus arrivals select the focused tab, with the listener
                            // called, when focusSelectable is on. In either case the tab is styled
                            // as focused.
                            if (focusSelectable) selectPosition(v.getId(), true);
                            adapter.onFocusChanged(v, true);
                        }
                    } else {
                        adapter.onFocusChanged(v, hasFocus);
                    }
                }
            });
        }
        needsInit = false;
    }

    public void selectItem(int position) {
        // Always notifies the selection listener. Call selectPosition(position, false) to select
        // silently.
        selectPosition(position,true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the bar itself are consumed and ignored. The tabs still get their own
        // clicks because touches are offered to them first.
        return true; // disable touch listener
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void selectPosition(int position, boolean invokeListener) {
        // A negative position clears the selection: the old tab is redrawn through getTabView and
        // no listener is called.
        if (position < 0) {
            if (currentPosition != noSelection) {
                adapter.getTabView(currentPosition, getChildAt(currentPosition));
                currentPosition = noSelection;
            }
            return;
        }
        // Selecting the tab that is already current does nothing and does not notify the listener.
        if (currentPosition == position) {
            return;
        }


        View tabView = getChildAt(position);
        tabView.setId(position);
        // Example: current 1, select 2. The steps are onTabSelected(2, child 2), then
        // getTabView(1, child 1), then current becomes 2, then onItemSelected(2) if invokeListener
        // is true.
        adapter.onTabSelected(position, tabView);
        if (currentPosition != noSelection) {
            adapter.getTabView(currentPosition, getChildAt(currentPosition));
        }
        currentPosition = position;


        if (onItemSelectedListener != null && invokeListener) {
            onItemSelectedListener.onItemSelected(position);
        }
    }



    // ================= API ==========================
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        initTabs();
    }

    public void setGetFocusSelectable(boolean focusSelectable) {
        this.focusSelectable = focusSelectable;
    }

    public void setIsGetFouse(boolean isgetFocus) {
        this.getFocusEnabled = isgetFocus;
    }

    public interface TabAdapter {
        void onFocusChanged(View v, boolean hasFocus);

        /**
         *
         * @param position child view position
         * @param convertView child view
         * @return tab view
         */
        View getTabView(int position, View convertView);

        /**
         * Tab selected
         * @param position child view position
         * @param tabView selected view
         */
        View onTabSelected(int position, View tabView);

        int getCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener  {
        void onItemClick(int index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setSelectAble(boolean selectAble) {
        this.selectable = selectAble;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Sets the current position and styles that tab. It does not redraw the previously selected
     * tab and does not notify any listener.
     */
    public void setSelectIcon(int index){
        currentPosition = index;
        adapter.onTabSelected(index,getChildAt(index));
    }
}
