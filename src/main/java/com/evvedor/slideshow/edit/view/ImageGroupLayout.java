/*
 * Shows one image repeated imageCount times as a row of 60 dp square, centre-cropped thumbnails
 * loaded by Glide. loadImages replaces all children and records the count, onMeasure sizes the
 * group from that count alone, and onLayout puts child i at i times the cell width.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;

public class ImageGroupLayout extends ViewGroup {
    private int imageCount = 0;

    public ImageGroupLayout(Context context) {
        super(context);
    }

    /**
     * Removes earlier children first, so repeated calls do not add up; a count of 0 leaves the
     * group empty and measures it 0 wide.
     */
    public void loadImages(String path, int imageCount) {
        removeAllViews();
        this.imageCount = imageCount;
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ConvertUtils.dp2px(60), ConvertUtils.dp2px(60)));
            Glide.with(imageView).load(path).into(imageView);
            addView(imageView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = ConvertUtils.dp2px(60);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from imageCount and ignores the measure specs; for example, 5 images
        // give 300 dp by 60 dp, in pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ConvertUtils.dp2px(60);
        setMeasuredDimension(imageCount * width, width);
    }

    public ImageGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
