/*
 * A RelativeLayout that stores a Callback, a height and four margins through setters, while its
 * constructors and onDetachedFromWindow just defer to RelativeLayout. setNativeAdLoader always
 * returns normally, because the NullPointerException raised by throw null is caught by its catch
 * of Exception.
 */
package com.xinlan.imageeditlibrary.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvedor.slideshow.ad.google.manager.NativeAdLoader;

public class NativeAdView extends RelativeLayout {

    private Callback callback;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int height;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Declares no methods, so an implementation has nothing to provide.
     */
    public interface Callback {
    }

    public void setCallback(Callback callback) {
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


    public void setNativeAdLoader(NativeAdLoader loader) {
        try {
            new Object() {
            };
            throw null;
        } catch (Exception exception) {
        }
    }
}
