/*
 * Wraps an ApplovinNativeAdLoader: startLoad asks it to reload with the given activity, and
 * setNativeAdLoader registers a listener that sets each ready ad view's size but does not add it
 * to this layout.
 */
package com.vt.lib.adcenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vt.lib.adcenter.applovin.ApplovinNativeAdLoader;

public class ApplovinNativeAdView extends RelativeLayout {

    private ApplovinNativeAdLoader nativeAdLoader;

    private int height;

    public ApplovinNativeAdView(Context context) {
        super(context);
    }

    public ApplovinNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplovinNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoad(Activity activity){
        if(nativeAdLoader!=null){
            nativeAdLoader.reloadNativeAd(activity);
        }
    }
    /**
     * adLoader must not be null, since the listener is set on it right away.
     */
    public void setNativeAdLoader(ApplovinNativeAdLoader adLoader) {
        this.nativeAdLoader=adLoader;
        this.nativeAdLoader.setLocalNativeAdListener(new ApplovinNativeAdLoader.LocalNativeAdListener() {
            @Override
            public void onViewReady(View view) {
                // height is read when the view is ready, so setHeight may come after
                // setNativeAdLoader; left at 0, the view gets zero height.
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,height));

            }
        });
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
