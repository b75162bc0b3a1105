/*
 * A RelativeLayout that stores display settings for an app-open native ad: height, four margins,
 * an AppOpenCallback and an ahead-load flag, each set through its own setter. The fields start at
 * 0, null and false until set, and onDetachedFromWindow only defers to the superclass.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppOpenBigNativeAdView extends RelativeLayout {
    private AppOpenCallback callback;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int height;
    /**
     * aheadLoad is package-private, so other classes in this package can read it directly.
     */
    boolean aheadLoad = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public AppOpenBigNativeAdView(Context context) {
        super(context);
    }

    public AppOpenBigNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppOpenBigNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAheadLoad(boolean aheadLoad) {
        this.aheadLoad = aheadLoad;
    }

    public void setCallback(AppOpenCallback callback) {
        this.callback = callback;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * AppOpenCallback declares no methods, so any implementing object can be passed to
     * setCallback.
     */
    public interface AppOpenCallback {
    }
}
