/*
 * Loads one AppLovin MAX MREC of 300 by 250 dp for a single ad unit, either as an unattached
 * preload or inside a caller's LinearLayout. preloadMrec builds the view on the main looper with
 * an inline listener and never adds it to a layout. loadMrec adds a hidden view to the container
 * with this object as listener, so onAdLoaded passes the container to the NativeLayoutListener and
 * shows the view. Each load destroys the prior view, any failure or thrown load asks
 * AdCenterManager.loadNextNativeAd for the position's next source, and release clears the view,
 * container and activity.
 */
package ads.applovin.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vt.lib.adcenter.AdCenterManager;

import base.AdBannerBase;
import app.ads.log.AdCenterLog;

public class ApplovinMrecAd extends AdBannerBase implements MaxAdViewAdListener {

    /**
     * The single live view, replaced on each load and destroyed by release.
     */
    private MaxAdView adView;
    private String adId;
    private boolean timedOut = false;
    /**
     * Marks the attempt as ended and is set on success, failure and a thrown load alike.
     */
    private boolean loaded = false;
    /**
     * Ad-center slot from the constructor, used for the fallback call; placement is the separate
     * MAX placement string.
     */
    private String position;
    private AdCenterManager.NativeLayoutListener listener;
    private LinearLayout container;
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
     * Stores the strings only; views are built later by preloadMrec or loadMrec.
     */
    public ApplovinMrecAd(String adId, String nativePlacement) {
        this.adId = adId;
        this.position = nativePlacement;
    }

    /**
     * The view is built in a task posted to the main looper so it is created on the UI thread. It
     * is never attached, failures fall back with no container or listener, and a successful load
     * sets the unattached view visible.
     */
    public void preloadMrec(final Activity activity) {
        timedOut = false;
        loaded = false;
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdCenterLog.info("ApplovinMRECAd  loadAheadMRECAd  start" + "  adId = " + adId);
                if (activity == null) {
                    return;
                }
                // Destroying the older view first keeps only one MREC loading at a time.
                if (adView != null) {
                    adView.destroy();
                }
                adView = new MaxAdView(adId, MaxAdFormat.MREC, activity);
                adView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // Reading the network name is wrapped so an exception there cannot stop
                        // loaded from being set below.
                        try {
                            String networkName = ad.getNetworkName();
                            if (!TextUtils.isEmpty(networkName)) {
                                AdCenterLog.info("ApplovinMRECAd adapter onAdLoaded getNetworkName = " + networkName + ", id = " + adId);
                            } else {
                                AdCenterLog.info("ApplovinMRECAd adapter onAdLoaded getNetworkName = null , id = " + adId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdCenterLog.info("ApplovinMRECAd" + "  loadAheadMRECAd" + "  onAdLoaded" + "  adId = " + adId);
                        try {
                            loaded = true;
                            // When timedOut is set, the flag is cleared and the view's visibility
                            // is left as it was.
                            if (timedOut) {
                                timedOut = false;
                                return;
                            } else if (adView != null) {
                                adView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        AdCenterLog.info("ApplovinMRECAd adapter onNativeAdLoadFailed id=" + adId + ",error = " + error.toString());
                        AdCenterLog.info("ApplovinMRECAd  loadAheadMRECAd  onAdFailedToLoad loadAdError  " +
                                "code=" + error.getCode() + ", msg = " + error.getMessage());
                        // No container or listener is passed, because the preload has nothing to
                        // fill; only the next source is started.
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

                // Both sides are scaled by screen density, for example 600 by 500 pixels at
                // density 2, giving the fixed MREC size instead of filling the parent.
                int width = AppLovinSdkUtils.dpToPx(activity, 300);
                int height = AppLovinSdkUtils.dpToPx(activity, 250);

                adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                try {
                    if (!TextUtils.isEmpty(getPlacement())) {
                        adView.setPlacement(getPlacement());
                        AdCenterLog.info("ApplovinMRECAd loadAheadMRECAd setPlacement = " + getPlacement());
                    } else {
                        AdCenterLog.info("ApplovinMRECAd loadAheadMRECAd setPlacement is null");
                    }
                    adView.loadAd();
                } catch (Exception exception) {
                    // A throw from setPlacement or loadAd counts as a failure, so the position
                    // still moves on to its next source.
                    loaded = true;
                    AdCenterManager.getInstance().loadNextNativeAd(position, null, null);
                }
            }
        });
    }

    /**
     * container must be non-null because its post runs the setup on the container's UI thread. The
     * view is added as GONE and made visible by onAdLoaded once the ad arrives.
     */
    public void loadMrec(Activity activity, LinearLayout container) {
        timedOut = false;
        loaded = false;
        this.container = container;
        this.activity = activity;
        container.post(new Runnable() {
            @Override
            public void run() {

                AdCenterLog.info("ApplovinMRECAd  loadMRECAd  start" + "  adId = " + adId);
                if (activity == null) {
                    return;
                }
                if (adView != null) {
                    adView.destroy();
                }
                adView = new MaxAdView(adId, MaxAdFormat.MREC, activity);
                adView.setListener(ApplovinMrecAd.this);

                int width = AppLovinSdkUtils.dpToPx(activity, 300);
                int height = AppLovinSdkUtils.dpToPx(activity, 250);

                adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                adView.setVisibility(View.GONE);
                // Emptying the container first leaves the new view as its only child.
                container.removeAllViews();
                container.addView(adView);

                try {
                    if (!TextUtils.isEmpty(getPlacement())) {
                        adView.setPlacement(getPlacement());
                        AdCenterLog.info("ApplovinMRECAd loadMRECAd setPlacement = " + getPlacement());
                    } else {
                        AdCenterLog.info("ApplovinMRECAd loadMRECAd setPlacement is null");
                    }
                    adView.loadAd();
                } catch (Exception exception) {
                    AdCenterLog.info("ApplovinMRECAd loadMRECAd Exception is " + exception.getLocalizedMessage());
                    loaded = true;
                    // The fallback needs the container to fill, so nothing is requested without
                    // one.
                    if (container == null) {
                        return;
                    }
                    AdCenterManager.getInstance().loadNextNativeAd(position, container, getListener());
                }
            }
        });
    }

    /**
     * Drops the activity, destroys the view and empties the container; a later load failure then
     * finds container null and requests no fallback. Teardown exceptions are only logged.
     */
    public void release() {
        try {
            AdCenterLog.info("ApplovinMRECAd release" + " adId = " + adId);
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
            AdCenterLog.info("ApplovinMRECAd e = " + ex.getLocalizedMessage());
        }

    }

    public void setListener(AdCenterManager.NativeLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Null detaches: the old container is emptied before being forgotten, so the MREC leaves the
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
        try {
            String networkName = ad.getNetworkName();
            if (!TextUtils.isEmpty(networkName)) {
                AdCenterLog.info("ApplovinMRECAd adapter onAdLoaded getNetworkName = " + networkName + ", id = " + adId);
            } else {
                AdCenterLog.info("ApplovinMRECAd adapter onAdLoaded getNetworkName = null , id = " + adId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdCenterLog.info("ApplovinMRECAd" + "  loadMRECAd" + "  onAdLoaded" + "  adId = " + adId);
        try {
            if (getListener() != null) {
                getListener().onNativeLayoutLoaded(container);
            }
            loaded = true;
            if (timedOut) {
                timedOut = false;
                return;
            } else if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        AdCenterLog.info("ApplovinMRECAd adapter onNativeAdLoadFailed id=" + adId + ",error = " + error.toString());
        AdCenterLog.info("ApplovinMRECAd" + "  loadMRECAd" + "  " +
                "onAdLoadFailed loadAdError  " +
                "code=" + error.getCode() + ", msg = " + error.getMessage());
        // After release or setContainer(null) the failure is dropped, with no fallback and loaded
        // left false.
        if (container == null) {
            return;
        }
        // The container and listener are handed on so the next source can fill the same layout and
        // report through the same listener.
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
