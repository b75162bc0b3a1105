/*
 * Image view whose measured height follows the aspect ratio of its drawable. setImageDrawable
 * stores the drawable's intrinsic width divided by its height. onMeasure keeps the width from the
 * spec and sets the height to that width divided by the ratio. While ratio is 0, meaning no sized
 * drawable has arrived, normal measuring stands.
 */
package com.evvedor.slideshow.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自动根据 图片大小 计算宽高
 */
public class RatioImageView extends AppCompatImageView {
    // No initializer: the super constructor may already set it through setImageDrawable
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio == 0) return;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 with an 800x600 drawable gives a ratio of 1.333 and a height of 810
        // after truncation to int.
        int height = (int) (width / ratio);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null or zero-size drawables return early, leaving the previous ratio in place rather
        // than resetting it.
        if (drawable == null || drawable.getIntrinsicHeight() == 0 || drawable.getIntrinsicWidth() == 0)
            return;

        ratio = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so this pass measures a width of 0.
        // The width used for layout comes from the parent's own measure pass.
        measure(0, 0);
    }

}
