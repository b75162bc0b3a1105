/*
 * Holds settings shared by ad loaders: a type string, a layout listener from AdCenterManager, a
 * placement name, the LinearLayout that receives the ad view, and a height. Fields start unset
 * (null or zero) and are filled only through the setters. ApplovinNativeAdLoader reads placement
 * when building a request, and reads type, layout and callback when it shows an ad or hands off to
 * AdCenterManager.
 */
package com.vt.lib.adcenter.base;

import android.widget.LinearLayout;

import com.vt.lib.adcenter.AdCenterManager;

import base.AdBannerBase;

import java.io.Serializable;

public class BaseAdLoader extends AdBannerBase implements Serializable {

    private String type;

    private AdCenterManager.NativeLayoutListener callback;
    private String placement;
    private LinearLayout layout;
    private int height;

    public BaseAdLoader() {
    }

    public AdCenterManager.NativeLayoutListener getCallback() {
        return callback;
    }

    public int getHeight() {
        return height;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public String getPlacement() {
        return placement;
    }

    public String getType() {
        return type;
    }

    public void setCallback(AdCenterManager.NativeLayoutListener callback) {
        this.callback = callback;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setType(String type) {
        this.type = type;
    }
}
