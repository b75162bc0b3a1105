/*
 * Texture-backed view that sizes itself around the playing video by handing onMeasure to the
 * current DisplayMode. The video size stays -1 until a player calls setVideoSize, so measurement
 * uses the spec-based default until then. Both setters call requestLayout, so a new size or mode
 * takes effect on the next measure pass.
 */
package com.evvedor.slideshow.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evvedor.slideshow.preview.util.DisplayMode;

public class PlayView extends TextureView {
    private int videoWidth = -1;
    private int videoHeight = -1;
    private DisplayMode displayMode = DisplayMode.DEFAULT;

    public PlayView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measureSize = displayMode.computeSize(widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight);
        // computeSize always returns a fresh two-element array, read here as width then height.
        setMeasuredDimension(measureSize[0], measureSize[1]);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        requestLayout();
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
