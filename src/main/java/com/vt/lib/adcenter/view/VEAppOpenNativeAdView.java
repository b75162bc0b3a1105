/*
 * Variant of the native ad view that inflates its own layout and also binds the ad's body text. A
 * NativeAdLoader passed to setNativeAdLoader delivers ads to a listener, which caches each one in
 * AdCenterManager when aheadLoad is true and renders it otherwise. Layout values and the callback
 * must be set before an ad arrives. This class has no loadAd of its own and adds no overlay image;
 * the loader's listener is cleared on detach.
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

public class VEAppOpenNativeAdView extends RelativeLayout {

  /**
   * Assigned only in setNativeAdLoader; onDetachedFromWindow does nothing while it is null.
   */
  private NativeAdLoader adLoader;
  private int marginTop;
  private int marginBottom;
  private int marginLeft;
  private int marginRight;
  /**
   * Above zero, the ad gets this fixed height and the four margins; otherwise default params are
   * used and the margins are ignored.
   */
  private int height;

  /**
   * Read each time an ad is delivered, choosing between caching and rendering.
   */
  boolean aheadLoad = false;

  /**
   * Only when true is the close button made visible and given a click handler.
   */
  private boolean showCloseButton;

  private VEAppOpenNativeAdCallback callback;

  public VEAppOpenNativeAdView(Context context) {
    super(context);
  }

  public VEAppOpenNativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VEAppOpenNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean getAheadLoad() {
    return aheadLoad;
  }

  public void setAheadLoad(boolean aheadLoad) {
    this.aheadLoad = aheadLoad;
  }

  /**
   * A null ad is ignored; removeAllViews replaces any earlier ad instead of stacking it.
   */
  public void renderNativeAd(NativeAd nativeAd) {
    if (nativeAd == null)
      return;
    removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) inflater.inflate(R.layout.h, this, false);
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

    if (showCloseButton) {
      ImageView btnClose = adView.findViewById(R.id.e);
      btnClose.setVisibility(View.VISIBLE);
      btnClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tracking runs before the callback, even when no callback is set.
          ClickTracker.onNoFruitClick(view);
          if (callback != null) {
            callback.onAdClosed();
          }
        }
      });
    }
    MediaView mediaView = adView.findViewById(R.id.j);
    adView.setMediaView(mediaView);

    // Set other ad assets.
    mediaView.setMediaContent(nativeAd.getMediaContent());
    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
    adView.setIconView(adView.findViewById(R.id.b));
    TextView headlineTv = adView.findViewById(R.id.f);
    adView.setHeadlineView(headlineTv);
    adView.setCallToActionView(adView.findViewById(R.id.d));
    // The body view is registered here because its text is filled further down.
    adView.setBodyView(adView.findViewById(R.id.c));

    // Without an icon or its drawable, the icon view is GONE and takes no space.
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
    // Sets only marquee ellipsize and focus on the headline; line count, selection and repeat
    // limit are left to the layout.
    headlineTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    headlineTv.requestFocus();

    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

    // Registers the ad with the view only after every asset view is assigned and filled.
    adView.setNativeAd(nativeAd);

    // Fires only after rendering, never for ads sent to the cache.
    if (callback != null) {
      callback.onAdLoaded();
    }
    setBackgroundColor(getResources().getColor(R.color.a));
  }


  @Override
  protected void onDetachedFromWindow() {
    // Clearing the listener stops a detached view from receiving renders; errors are swallowed.
    super.onDetachedFromWindow();
    try {
      if (adLoader != null) {
        adLoader.clearNativeAdListener();
      }
    } catch (Exception e) {
    }
  }

  public interface VEAppOpenNativeAdCallback {
    void onAdClosed();

    void onAdLoaded();
  }
  public void setCallback(VEAppOpenNativeAdCallback callback) {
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
   * Cached ads are keyed by the loader's type and getNativeAdIdOne. A null loader leaves adLoader
   * null, and the exception is swallowed.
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
