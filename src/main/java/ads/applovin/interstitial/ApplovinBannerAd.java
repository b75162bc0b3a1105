/*
 * Loads one AppLovin MAX banner for a single ad unit, either as an unattached preload or inside a
 * caller's LinearLayout. preloadBanner builds a view on the main looper with its own inline
 * listener and never adds it to a layout. loadBanner adds a hidden view to the container and uses
 * this object as listener, so load results reach the NativeLayoutListener and the view appears
 * only once displayed. Each load destroys the previous view first, and any failure or thrown load
 * asks AdCenterManager.loadNextNativeAd for the position's next source. release tears down the
 * view and the container's children.
 */
package ads.applovin.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;

import base.AdBannerBase;
import app.ads.log.AdCenterLog;

public class ApplovinBannerAd extends AdBannerBase implements MaxAdViewAdListener {

    /**
     * The single live view; every load path destroys it before replacing it, and release destroys
     * it and sets it to null.
     */
    private MaxAdView adView;
    private String adId;
    private boolean timedOut = false;
    /**
     * Set when an attempt ends either way, including a failure or a thrown load call, so it means
     * finished rather than succeeded.
     */
    private boolean loaded = false;
    /**
     * Ad-center slot name from the constructor, passed to loadNextNativeAd when this unit fails;
     * it is separate from placement, the MAX placement string given to the view.
     */
    private String position;
    private LinearLayout container;
    private AdCenterManager.NativeLayoutListener listener;
    private Activity activity;
    private String placement;

    public AdCenterManager.NativeLayoutListener getListener() {
        return listener;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Only stores the two strings; no view exists until preloadBanner or loadBanner runs.
     */
    public ApplovinBannerAd(String adId, String bannerPlacement) {
        this.adId = adId;
        this.position = bannerPlacement;
    }

    /**
     * Resets the flags at once but builds the view in a task posted to the main looper, so the
     * view is created on the UI thread. The view is sized but never attached, and a failure falls
     * back with no container or listener, so success here notifies nobody.
     */
    public void preloadBanner(final Activity activity) {
        timedOut = false;
        loaded = false;
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdCenterLog.info("ApplovinBannersAd  loadAheadBannerAd  start");
                if (activity == null) {
                    return;
                }
                // Destroying the earlier view first stops repeated preloads from leaving older
                // views loading.
                if (adView != null) {
                    adView.destroy();
                }
                adView = new MaxAdView(adId, activity);
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        String networkName = ad.getNetworkName();
                        if (!TextUtils.isEmpty(networkName)) {
                            AdCenterLog.info("ApplovinBannersAd adapter onAdLoaded getNetworkName = " + networkName + ", id = " + adId);
                        } else {
                            AdCenterLog.info("ApplovinBannersAd adapter onAdLoaded getNetworkName = null , id = " + adId);
                        }
                        AdCenterLog.info("ApplovinBannersAd  loadAheadBannerAd  onAdLoaded");
                        loaded = true;
                        if (timedOut) {
                            timedOut = false;
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        AdCenterLog.info("ApplovinBannersAd  loadAheadBannerAd  onAdFailedToLoad loadAdError  " +
                                "code=" + error.getCode() + ", msg = " + error.getMessage() + ",isTimeOut=" + timedOut);
                        AdCenterLog.info("ApplovinBannersAd adapter onAdLoadFailed id=" + adId + ",error = " + error.toString());
                        // Passes null container and listener because this path has neither to
                        // fill.
                        AdCenterManager.getInstance().loadNextNativeAd(position, null, null);
                        loaded = true;
                        if (timedOut) {
                            timedOut = false;
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    }
                });

                // Height comes from the library's banner_height dimension, already in pixels; the
                // width fills the parent.
                int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);

                adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                try {
                    if (!TextUtils.isEmpty(getPlacement())) {
                        adView.setPlacement(getPlacement());
                        AdCenterLog.info("ApplovinBannersAd loadBannerAd setPlacement = " + getPlacement());
                    } else {
                        AdCenterLog.info("ApplovinBannersAd loadBannerAd setPlacement is null");
                    }
                    adView.loadAd();
                } catch (Exception exception) {
                    AdCenterLog.info("ApplovinBannersAd loadAheadBannerAd loaded exception = " + exception.getLocalizedMessage());
                    loaded = true;
                    AdCenterManager.getInstance().loadNextNativeAd(position, null, null);
                }
            }
        });
    }

    /**
     * container must be non-null because its post schedules the setup on the container's UI
     * thread. The view goes in as GONE with this object as listener, so onAdLoaded reports the
     * container and onAdDisplayed reveals the view.
     */
    public void loadBanner(Activity activity, LinearLayout container) {
        timedOut = false;
        loaded = false;
        this.container = container;
        this.activity = activity;
        container.post(new Runnable() {
            @Override
            public void run() {
                AdCenterLog.info("ApplovinBannersAd  loadBannerAd  start");
                if (activity == null) {
                    return;
                }
                if (adView != null) {
                    adView.destroy();
                }
                adView = new MaxAdView(adId, activity);
                adView.setListener(ApplovinBannerAd.this);

                int height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);

                adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                adView.setVisibility(View.GONE);
                // Emptying the container first leaves the new view as its only child.
                container.removeAllViews();
                container.addView(adView);

                try {
                    if (!TextUtils.isEmpty(getPlacement())) {
                        adView.setPlacement(getPlacement());
                        AdCenterLog.info("ApplovinBannersAd loadBannerAd setPlacement = " + getPlacement());
                    } else {
                        AdCenterLog.info("ApplovinBannersAd loadBannerAd setPlacement is null");
                    }
                    adView.loadAd();
                } catch (Exception exception) {
                    loaded = true;
                    if (container == null) {
                        return;
                    }
                    AdCenterManager.getInstance().loadNextNativeAd(position, container, getListener());
                }
            }
        });
    }

    /**
     * Drops the activity, destroys the view and empties the container; after this a late load
     * failure finds container null and requests no fallback. Exceptions during teardown are only
     * logged.
     */
    public void release() {
        try {
            AdCenterLog.info("ApplovinBannersAd release start" + "  adId = " + adId);
            if (activity != null) {
                this.activity = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } catch (Exception ex) {
            AdCenterLog.info("ApplovinBannersAd release e = " + ex.getLocalizedMessage());
        }

    }

    public void setListener(AdCenterManager.NativeLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Null detaches: the old container is emptied before it is forgotten, so the banner leaves the
     * screen.
     */
    public void setContainer(LinearLayout container) {
        if (container == null) {
            if (this.container != null) {
                this.container.removeAllViews();
            }
            this.container = null;
        } else {
            this.container = container;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AdCenterLog.info("ApplovinBannersAd  onAdLoaded" + "  adId = " + adId);
        try {
            if (getListener() != null) {
                getListener().onNativeLayoutLoaded(container);
            }
            loaded = true;
            if (timedOut) {
                timedOut = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Called when an ad failed to load
        AdCenterLog.info("ApplovinBannersAd  onAdFailedToLoad loadAdError  " +
                "code=" + error.getCode() + ", msg = " + error.getMessage());
        // After release or setContainer(null) the failure is dropped, with no fallback request and
        // loaded left false.
        if (container == null) {
            return;
        }
        AdCenterManager.getInstance().loadNextNativeAd(position, container, getListener());
        loaded = true;
        if (timedOut) {
            timedOut = false;
        }

    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdCenterLog.info("ApplovinBannersAd" + "  onAdDisplayed" + " adId = " + adId);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    /**
     * Both load methods read this when their task runs, so it must be set beforehand; a null or
     * empty value leaves the view with no placement.
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
