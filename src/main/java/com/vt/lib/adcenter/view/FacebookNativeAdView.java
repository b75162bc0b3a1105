/*
 * Hosts the view built by a FacebookNativeAdLoader: setFacebookNativeAdLoader registers a listener
 * that places each ready ad view inside this layout, and reload asks the loader to try its next
 * placement id.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vt.lib.adcenter.facebook.FacebookNativeAdLoader;

public class FacebookNativeAdView extends RelativeLayout {

    private FacebookNativeAdLoader nativeAdLoader;

    private int height;

    public FacebookNativeAdView(Context context) {
        super(context);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reload() {
        if(nativeAdLoader!=null){
            nativeAdLoader.reload();
        }
    }

    /**
     * adLoader must not be null, because the listener is set on it at once.
     */
    public void setFacebookNativeAdLoader(FacebookNativeAdLoader adLoader) {
        this.nativeAdLoader=adLoader;
        // Each ready view replaces the children shown before it.
        this.nativeAdLoader.setLocalNativeAdListener(new FacebookNativeAdLoader.LocalNativeAdListener() {
            @Override
            public void onViewReady(View view) {
                removeAllViews();
                // height is read when the view arrives; a positive value gives full width and that
                // height, while 0 or less keeps the view's own layout params.
                if(height>0) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    addView(view, layoutParams);
                }else{
                    addView(view);
                }

            }
        });
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
