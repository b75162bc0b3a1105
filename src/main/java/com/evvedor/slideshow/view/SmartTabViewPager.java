/*
 * ViewPager whose one-argument setCurrentItem jumps without animation to pages more than one away.
 * For the current page or an adjacent page it keeps ViewPager's default behaviour.
 */
package com.evvedor.slideshow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SmartTabViewPager extends ViewPager {
    public SmartTabViewPager(@NonNull Context context) {
        super(context);
    }

    public SmartTabViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        boolean smoothScroll = false;
        // Pages more than one away go through setCurrentItem(item, false). Adjacent pages use the
        // default setCurrentItem.
        if (Math.abs(item - getCurrentItem()) > 1) {
            // Example: from page 0, item 3 jumps straight there, while item 1 goes through super.
            // This two-argument call is ViewPager's own overload, so it does not recurse.
            setCurrentItem(item, smoothScroll);
        } else {
            super.setCurrentItem(item);
        }
    }
}
