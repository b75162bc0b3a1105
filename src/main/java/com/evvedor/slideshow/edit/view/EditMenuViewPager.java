package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the edit menus. Pages change only through the menu tabs, so swiping is ignored and a
 * page is shown without the slide animation.
 */
public class EditMenuViewPager extends ViewPager {
    public EditMenuViewPager(@NonNull Context context) {
        super(context);
    }

    public EditMenuViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
