/*
 * Renders one AdMob native ad into an inflated ad layout inside this RelativeLayout and reports
 * load and close events to an optional callback. Size, margins and the callback are read when
 * bindAd runs, so they must be set beforehand; later changes only affect the next bind. bindAd
 * replaces any previous ad view, registers each asset view with the NativeAdView, fills them from
 * the ad, then attaches the ad and notifies the callback.
 */
package com.vt.lib.adcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.vt.lib.adcenter.R;

import tracking.ClickTracker;

public class InterstitialNativeAdView extends RelativeLayout {
    /**
     * Height in pixels; only a value above zero makes bindAd build explicit layout params, and the
     * four margins are applied only in that case.
     */
    private int adHeight;
    private InterstitialAdCallback callback;
    /**
     * When true, bindAd shows the close icon and routes its clicks to onAdClosed; otherwise the
     * icon keeps the visibility the layout gives it.
     */
    private boolean closeButtonEnabled;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;


    boolean aheadLoad = false;

    public InterstitialNativeAdView(Context context) {
        super(context);
    }

    public void bindAd(NativeAd nativeAd) {
        // A null ad returns before anything is removed, so the current ad and background stay as
        // they were.
        if (nativeAd == null) {
            return;
        }
        // Clearing first keeps at most one ad view as a child, so repeated binds replace rather
        // than stack.
        removeAllViews();

        // Inflating with this as parent but without attaching gives the root LayoutParams built
        // from its XML size attributes, which the else branch keeps.
        NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.o, this, false);
        // Example: setHeight(600) with marginTop 20 gives a full-width, 600 px tall ad pushed 20
        // px down; with height 0 the XML size is used and the margins are ignored.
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
            // The callback field is read at click time, so a callback set after binding still
            // receives the close.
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
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.f));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.d));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.c));
        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon or one without a drawable hides the icon view; each bind inflates fresh
        // views, so no hidden state carries over.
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
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Called after every asset view is registered and filled, so the ad is linked to the final
        // views.
        nativeAdView.setNativeAd(nativeAd);
        if (callback != null) {
            callback.onAdLoaded();
        }
        setBackgroundColor(getResources().getColor(R.color.a));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAheadLoad(boolean aheadLoad) {
        this.aheadLoad = aheadLoad;
    }

    public void setCallback(InterstitialAdCallback callback) {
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

    public interface InterstitialAdCallback {
        void onAdClosed();

        void onAdLoaded();
    }

    public InterstitialNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
