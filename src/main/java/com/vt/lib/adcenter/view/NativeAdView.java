/*
 * Shows one Google Mobile Ads native ad inside a RelativeLayout. setNativeAdLoader installs a
 * listener on the loader. Each delivered ad is either handed to AdCenterManager's cache (when
 * aheadLoad is true) or drawn by renderNativeAd, which inflates the ad layout, binds the media,
 * icon, headline and call-to-action, then calls the callback. Margins, height and callback are
 * read only when an ad is rendered, so set them before the ad arrives. When the view is detached,
 * the loader's listener is cleared.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.admob.NativeAdLoader;

import app.ads.log.AdCenterLog;

import tracking.ClickTracker;

public class NativeAdView extends RelativeLayout {

    /**
     * Assigned only in setNativeAdLoader; until then loadAd and onDetachedFromWindow do nothing.
     */
    private NativeAdLoader adLoader;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    /**
     * Above zero, the ad gets this fixed height plus the four margins; at zero or below it is
     * added with default params and the margins are ignored, e.g. marginTop 20 with height 0 has
     * no effect.
     */
    private int height;

    /**
     * Read on each delivery inside the listener, so changing it after setNativeAdLoader still
     * decides how the next ad is handled.
     */
    boolean aheadLoad = false;

    /**
     * Only when true does renderNativeAd show the close button and attach its click handler.
     */
    private boolean showCloseButton;

    private NativeAdCallback callback;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getAheadLoad() {
        return aheadLoad;
    }

    public void setAheadLoad(boolean aheadLoad) {
        this.aheadLoad = aheadLoad;
    }

    /**
     * Only forwards to the loader; a loaded ad reaches this view through the listener from
     * setNativeAdLoader. Errors are printed, not rethrown.
     */
    public void loadAd() {
        try {
            if (adLoader != null) {
                adLoader.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null ad is ignored. removeAllViews makes a second render replace the previous ad instead
     * of stacking it.
     */
    public void renderNativeAd(NativeAd nativeAd) {
        if (nativeAd == null)
            return;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) inflater.inflate(R.layout.g, this, false);
        if (height > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            layoutParams.rightMargin = marginRight;
            layoutParams.bottomMargin = marginBottom;
            addView(adView, layoutParams);
        } else {
            addView(adView);
        }
        // Overlay image drawn on top of the ad layout
        ImageView adChoices = new ImageView(getContext());
        adChoices.setImageResource(R.mipmap.a);
        // Added after the ad layout, so it is the later child and draws above it; with no layout
        // rules it sits at the parent's top-left corner.
        addView(adChoices);

        if (showCloseButton) {
            ImageView btnClose = adView.findViewById(R.id.e);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking runs before the callback, and also runs when no callback is set.
                    ClickTracker.onNoFruitClick(view);
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            });
        }
        // The media view is registered with the ad view before its content is set.
        MediaView mediaView = adView.findViewById(R.id.j);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        mediaView.setMediaContent(nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setIconView(adView.findViewById(R.id.b));
        TextView headlineTv = adView.findViewById(R.id.f);
        adView.setHeadlineView(headlineTv);
        adView.setCallToActionView(adView.findViewById(R.id.d));

        // The icon view is hidden (GONE, so it takes no space) when the ad has no icon or the icon
        // has no drawable.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(drawable);
            } else {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // One-line marquee: the text must be selected and focused to scroll, and -1 repeats it
        // without limit.
        headlineTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        headlineTv.setHorizontallyScrolling(true);
        headlineTv.setLines(1);
        headlineTv.setMarqueeRepeatLimit(-1);
        headlineTv.setSelected(true);
        headlineTv.requestFocus();
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Called after every asset view is assigned and filled, so the ad is registered with the
        // finished views.
        adView.setNativeAd(nativeAd);

        // Fires only on the render path; ads sent to the cache never trigger onAdLoaded.
        if (callback != null) {
            callback.onAdLoaded();
        }
        // Background is applied last, so it appears only once an ad has rendered.
        setBackgroundColor(getResources().getColor(R.color.a));
    }


    /**
     * Clearing the listener stops the loader from calling renderNativeAd on a detached view; any
     * error is swallowed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (adLoader != null) {
                adLoader.clearNativeAdListener();
            }
        } catch (Exception e) {
        }
    }

    public interface NativeAdCallback {
        void onAdClosed();

        void onAdLoaded();
    }
    public void setCallback(NativeAdCallback callback) {
        this.callback = callback;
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

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Ads cached here are keyed by the loader's type and getNativeAdIdOne. A null loader is stored
     * as null and the resulting exception is swallowed, leaving the view without a listener.
     */
    public void setNativeAdLoader(NativeAdLoader loader) {
        try {
            adLoader = loader;
            adLoader.setNativeAdListener(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        if (getAheadLoad()) {
                            AdCenterLog.info("admob native cache, save success");
                            AdCenterManager.getInstance().cacheNativeAd(loader.getType(), loader.getNativeAdIdOne(), nativeAd);
                        } else {
                            renderNativeAd(nativeAd);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
