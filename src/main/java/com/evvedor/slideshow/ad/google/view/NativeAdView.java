/*
 * RelativeLayout container that inflates the native_ad layout and fills it with a Google native
 * ad's media, icon, headline and call to action. A NativeAdLoader is attached through loadAd or
 * setNativeAdLoader; both replace the loader's listener and send each delivered ad to
 * populateAdView. Height and margins must be set before the ad arrives and take effect only when
 * height is above zero. NativeAdListener reports close clicks and completed population, and
 * NativeAdLoadCallback reports the outcome of loadAd. The loader is cancelled by release and
 * destroyed when the view leaves the window.
 */
package com.evvedor.slideshow.ad.google.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.o.a;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.google.manager.NativeAdLoader;

import java.util.List;

public class NativeAdView extends RelativeLayout {
    private boolean showCloseButton;
    /**
     * Pixel height of the ad view; zero or less keeps the inflated layout's own size and ignores
     * all four margins.
     */
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Kept after release so onDetachedFromWindow can still destroy it.
     */
    private NativeAdLoader nativeAdLoader;
    private NativeAdListener callback;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * A null ad is ignored. removeAllViews makes a second delivery replace the previous ad view
     * instead of stacking under it.
     */
    private void populateAdView(NativeAd nativeAd) {
        if (nativeAd == null){
            return;
        }
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated with attachToRoot false, so the layout params can be chosen before addView.
        com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) inflater
                    .inflate(R.layout.native_ad, this, false);
        // If the layout parameters have been set, use them
        if (height > 0) {
            // With height 300 and marginTop 16, the ad spans the full width, is 300 px tall and
            // sits 16 px below the container's top.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            layoutParams.rightMargin = marginRight;
            layoutParams.bottomMargin = marginBottom;
            this.addView(adView, layoutParams);
        } else {
            this.addView(adView);
        }

        // Set close button
        if (showCloseButton) {
            ImageView closeView = adView.findViewById(R.id.close_view);
            closeView.setVisibility(View.VISIBLE);
            // The click only reports through onAdClosed; removing or hiding the view is left to
            // the listener.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.f(v);
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            });
        } else {
            adView.findViewById(R.id.close_view).setVisibility(View.GONE);
        }

        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaContent mediaContent = nativeAd.getMediaContent();

        ImageView imageView = adView.findViewById(R.id.image_view);
        MediaView mediaView = adView.findViewById(R.id.media_view);

        // Video ads use the MediaView and hide the ImageView; other ads do the reverse.
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                // The first image that has a drawable wins. For [null, image without drawable,
                // image with drawable] the third is used, and if none qualifies the image view
                // stays empty.
                for (int i = 0; i < images.size(); i++) {
                    NativeAd.Image image = images.get(i);
                    if (image != null) {
                        Drawable drawable = image.getDrawable();
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                            break;
                        }
                    }
                }
            }
        }

        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.app_icon_view));
        adView.setHeadlineView(adView.findViewById(R.id.headline_view));
        adView.setCallToActionView(adView.findViewById(R.id.call_to_action_view));


        // The icon is hidden when it is missing or has no drawable, so no empty icon slot shows.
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

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

        // An exception earlier in this method skips this call; loadAd reports such cases through
        // onFailed.
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    public interface NativeAdListener {
        void onAdClosed();
        void onAdLoaded();
    }

    public void setCallback(NativeAdListener callback) {
        this.callback = callback;
    }

    public interface NativeAdLoadCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Exceptions from cancel are swallowed, so release can be called at any time.
     */
    public void release() {
        try {
            if (this.nativeAdLoader != null) {
                this.nativeAdLoader.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the loader's listener. onSuccess runs only if populateAdView finishes without
     * throwing, and exceptions there are reported through onFailed. onFailed also passes the
     * loader's failure straight through.
     */
    public void loadAd(NativeAdLoader nativeAdLoader,final NativeAdLoadCallback callback) {
        // A null loader, or any exception while attaching the listener, is swallowed, and neither
        // callback fires.
        try {
            this.nativeAdLoader = nativeAdLoader;
            nativeAdLoader.setListener(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        NativeAdView.this.populateAdView(nativeAd);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }

                @Override
                public void onAdFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * The loader is destroyed whenever the view detaches, so a view re-attached later needs a new
     * loader.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
        } catch (Exception e) {

        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Same wiring as loadAd but with no outcome reporting: load failures and exceptions during
     * population are silently dropped.
     */
    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        try {
            this.nativeAdLoader = nativeAdLoader;
            nativeAdLoader.setListener(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        NativeAdView.this.populateAdView(nativeAd);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailed() {

                }
            });
        } catch (Exception e) {
        }
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
