/*
 * Displays an AdMob native ad in the main layout, with an optional close icon, and can route ads
 * delivered by a NativeAdLoader either to the screen or into the shared AdCenterManager cache.
 * setNativeAdLoader installs the listener that makes this choice from aheadLoad at delivery time;
 * loadAd triggers the request. renderAd swaps in a fresh ad view, wires the close icon, fills
 * headline, body, icon, media and call to action, attaches the ad and calls onAdLoaded.
 * onDetachedFromWindow clears the loader's listener.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MVMMainNativeAdView extends RelativeLayout {
    /**
     * Pixel height; positive values switch renderAd to explicit params that also carry the four
     * margins, zero or negative keep the XML size.
     */
    private int adHeight;
    private MVMMainAdCallback callback;
    /**
     * Checked in renderAd; when true the close icon is shown and its clicks reach onAdClosed, when
     * false it stays as the layout defines it.
     */
    private boolean closeButtonEnabled;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;


    /**
     * Only setNativeAdLoader assigns it; with it null, loadAd and detach cleanup are no-ops.
     */
    private NativeAdLoader adLoader;

    /**
     * Consulted by the listener each time an ad arrives, deciding between caching and rendering.
     */
    boolean aheadLoad = false;

    public MVMMainNativeAdView(Context context) {
        super(context);
    }

    public boolean getAheadLoad() {
        return aheadLoad;
    }

    /**
     * Exceptions are printed and swallowed, so a failed request is invisible to the caller.
     */
    public void loadAd() {
        try {
            if (null != adLoader) {
                adLoader.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        // Removing old children first means at most one ad view is ever hosted.
        removeAllViews();

        NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.l, this, false);
        // Example: height 300 and marginLeft 16 give a full-width, 300 px ad indented 16 px on the
        // left; height 0 ignores the margins entirely.
        if (adHeight > 0) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
            params.leftMargin = marginLeft;
            params.topMargin = marginTop;
            params.rightMargin = marginRight;
            params.bottomMargin = marginBottom;
            addView(nativeAdView, params);
        } else {
            addView(nativeAdView);
        }

        if (closeButtonEnabled) {
            ImageView closeButton = nativeAdView.findViewById(R.id.e);
            closeButton.setVisibility(View.VISIBLE);
            // onAdClosed is the only effect beyond click tracking; removing the ad view is left to
            // the callback.
            closeButton.setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                if (callback != null) {
                    callback.onAdClosed();
                }

            });
        }

        MediaView mediaView = nativeAdView.findViewById(R.id.j);
        nativeAdView.setMediaView(mediaView);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.b));
        TextView tv_headline = nativeAdView.findViewById(R.id.f);
        nativeAdView.setHeadlineView(tv_headline);
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.d));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.c));
        NativeAd.Image icon = nativeAd.getIcon();
        // The icon view is hidden when the ad has no icon or its icon has no drawable.
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(drawable);
            } else {
                nativeAdView.getIconView().setVisibility(View.GONE);
            }
        } else {
            nativeAdView.getIconView().setVisibility(View.GONE);
        }
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Marquee text only scrolls while the TextView has focus or is selected, so focus is
        // requested right after.
        tv_headline.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_headline.requestFocus();

        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Attached after all asset views are registered and filled.
        nativeAdView.setNativeAd(nativeAd);
        if (callback != null) {
            callback.onAdLoaded();
        }
        setBackgroundColor(getResources().getColor(R.color.a));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (null != adLoader) {
                // Any exception here is ignored.
                adLoader.clearNativeAdListener();
            }
        } catch (Exception e) {
        }
    }

    public void setAheadLoad(boolean aheadLoad) {
        this.aheadLoad = aheadLoad;
    }

    public void setCallback(MVMMainAdCallback callback) {
        this.callback = callback;
    }

    public void setHeight(int adHeight) {
        this.adHeight = adHeight;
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
            this.adLoader = loader;
            // A null loader is stored and then throws on this call; the exception is swallowed,
            // leaving loadAd a no-op.
            loader.setNativeAdListener(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    // Exceptions from caching or rendering are dropped, so a partial render skips
                    // onAdLoaded.
                    try {
                        // When loading ahead, the ad is cached instead of shown
                        if (getAheadLoad()) {
                            AdCenterLog.info("admob native cache, save success");
                            // Keyed by the loader's type and getNativeAdIdOne value; the ad is not
                            // shown and neither callback method fires.
                            AdCenterManager.getInstance().cacheNativeAd(loader.getType(), loader.getNativeAdIdOne(), ad);
                        } else {
                            renderAd(ad);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * onAdClosed fires only from the close icon, and onAdLoaded fires only after renderAd
     * completes.
     */
    public interface MVMMainAdCallback {
        void onAdClosed();

        void onAdLoaded();
    }

    public MVMMainNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MVMMainNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
