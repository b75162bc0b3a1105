/*
 * Arranges its children in one horizontal row. onMeasure measures every child and reports the
 * total child width plus gaps, with the tallest child as the height. onLayout ignores both the
 * measured sizes and the gap and uses fixed cells from the left edge.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ConvertUtils;

public class ImageChainLayout extends ViewGroup {
    /**
     * Gap converted from 8 dp to pixels once per instance; only onMeasure uses it.
     */
    int spacing = ConvertUtils.dp2px(8);
    private int extraOffset = 0;

    public ImageChainLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = ConvertUtils.dp2px(60);
        // Each child is placed in a square cell of side ConvertUtils.dp2px(60), starting at the left edge.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        // Height is the tallest child; width is the plain sum of measured child widths.
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
            width += getChildAt(i).getMeasuredWidth();

        }
        if (getChildCount() > 0) {
            // Gaps fall only between neighbours, so n children add n - 1 gaps; for example, three
            // 60 dp children measure 180 dp plus 16 dp.
            width += (getChildCount() - 1) * spacing;
        }
        setMeasuredDimension(width, height);
    }

    public ImageChainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageChainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
