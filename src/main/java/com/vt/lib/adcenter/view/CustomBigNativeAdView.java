/*
 * Shows an AdMob native ad in a larger layout that adds body text, fed by an external
 * NativeAdLoader. setNativeAdLoader registers a listener that either caches an arriving ad through
 * AdCenterManager.cacheNativeAd when aheadLoad is set or passes it to populateNativeAd. loadAd
 * starts the loader, CustomBigCallback reports load and close, and detaching asks the loader to
 * clear its listener.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.admob.NativeAdLoader;

import app.ads.log.AdCenterLog;
import tracking.ClickTracker;

public class CustomBigNativeAdView extends RelativeLayout {

    private NativeAdLoader nativeAdLoader;

    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private boolean showCloseButton;
    private CustomBigCallback callback;
    /**
     * aheadLoad is checked at the moment an ad is delivered, so setting it after setNativeAdLoader
     * still decides whether the next ad is cached or shown.
     */
    boolean aheadLoad = false;

    public CustomBigNativeAdView(Context context) {
        super(context);
    }

    public CustomBigNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBigNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getAheadLoad() {
        return aheadLoad;
    }

    /**
     * Calls loadAd on the loader. Any exception is printed and swallowed.
     */
    public void loadAd() {
        try {
            if (nativeAdLoader != null) {
                nativeAdLoader.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null ad returns at once and leaves the current content in place.
     */
    public void populateNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        // Clearing children first means a new ad replaces the old one instead of stacking under
        // it.
        removeAllViews();
        NativeAdView adView =
                (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.j, this, false);
        // For example height 500 with margins 8 left and right and 0 top and bottom gives a
        // 500-pixel-high view spanning the parent's width minus 16; a height of 0 or less skips
        // the margins and keeps the inflated layout's own params.
        if (height > 0) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            layoutParams.rightMargin = marginRight;
            layoutParams.bottomMargin = marginBottom;
            addView(adView, layoutParams);
        } else {
            addView(adView);
        }
        // Unlike the banner view, nothing here hides the close button when showCloseButton is
        // false, so it keeps the visibility set in the layout file.
        if (showCloseButton) {
            ImageView close = adView.findViewById(R.id.e);
            close.setVisibility(VISIBLE);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    if(callback!=null){
                        callback.onAdClosed();
                    }
                }
            });
        }

        MediaView mediaView = adView.findViewById(R.id.j);
        adView.setMediaView(mediaView);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        adView.setIconView(adView.findViewById(R.id.b));
        adView.setHeadlineView(adView.findViewById(R.id.f));
        adView.setCallToActionView(adView.findViewById(R.id.d));
        // The body view is registered like the other assets and filled from getBody below.
        adView.setBodyView(adView.findViewById(R.id.c));

        // A missing icon or an icon without a drawable hides the icon view rather than leaving a
        // blank slot.
        NativeAd.Image icon = nativeAd.getIcon();
        if (null != icon) {
            Drawable drawableIcon = icon.getDrawable();
            if (null != drawableIcon) {
                ((ImageView) adView.getIconView()).setImageDrawable(drawableIcon);
            } else {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // setNativeAd follows the filling of every asset view, and onAdLoaded is reported only
        // after it.
        adView.setNativeAd(nativeAd);

        if(callback!=null){
            callback.onAdLoaded();
        }

        setBackgroundColor(getResources().getColor(R.color.a));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any exception from clearing the listener is swallowed so detaching continues.
        try {
            if (nativeAdLoader != null) {
                nativeAdLoader.clearNativeAdListener();
            }
        } catch (Exception e) {
        }
    }

    public void setAheadLoad(boolean aheadLoad) {
        this.aheadLoad = aheadLoad;
    }

    public void setCallback(CustomBigCallback callback) {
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
     * A null loader is stored and the NullPointerException from registering the listener is
     * swallowed, leaving no listener; failures inside the listener while caching or populating are
     * dropped silently too.
     */
    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        try {
            this.nativeAdLoader = nativeAdLoader;
            nativeAdLoader.setNativeAdListener(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        if (getAheadLoad()) {
                            AdCenterLog.info("admob native cache, save success");
                            // The ad is cached under the loader's type and getNativeAdIdOne value
                            // and is not displayed by this view.
                            AdCenterManager.getInstance().cacheNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne(), nativeAd);
                        } else {
                            populateNativeAd(nativeAd);
                        }
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){}
    }

    public interface CustomBigCallback{
        /**
         * 广告加载
         */
        void onAdLoaded();

        /**
         * 广告被关闭
         */
        void onAdClosed();

    }
}
