/*
 * Loads one AppLovin MAX native ad at a time from a queue of ad unit ids, and once the queue is
 * exhausted it hands off to AdCenterManager.loadNextNativeAd. initNativeAd takes the head of
 * mLoadIdList, builds a fresh MaxNativeAdLoader and registers a listener whose failure path calls
 * initNativeAd again, so retries form a chain of callbacks rather than a loop. On success the view
 * is placed into the layout from BaseAdLoader. The ad is remembered together with the loader that
 * produced it, so clearNativeAd or the next success can destroy both. reloadNativeAd refills the
 * queue from the full id list before starting over.
 */
package com.vt.lib.adcenter.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.base.BaseAdLoader;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplovinNativeAdLoader extends BaseAdLoader {
    private LocalNativeAdListener localNativeAdListener;
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Loader that created nativeAd. It can differ from nativeAdLoader once a newer load has
     * started, and it is the one used to destroy that ad.
     */
    private MaxNativeAdLoader nativeAdOwnerLoader;
    private String currentAdId;
    /**
     * mIdList keeps every configured id for reloads, while mLoadIdList is the working queue
     * consumed from the front.
     */
    private List<String> mIdList = new ArrayList<>();
    private List<String> mLoadIdList = new ArrayList<>();
    private Activity mActivity;
    /**
     * When set, the next load result is ignored and the flag cleared; initNativeAd resets it to
     * false on every attempt.
     */
    private boolean isTimeOut = false;
    /**
     * Set true once an attempt ends by success, failure or an exception from loadAd, and reset at
     * the start of each attempt.
     */
    private boolean isLoadFinish = false;

    /**
     * Ids are tried in the order given; with ids a, b, c the queue starts as [a, b, c].
     */
    public ApplovinNativeAdLoader(String... id) {
        mIdList.addAll(Arrays.asList(id));
        mLoadIdList.addAll(mIdList);
    }

    public void clearNativeAd() {
        if (nativeAdOwnerLoader != null && nativeAd != null) {
            AdCenterLog.info("ApplovinNativeAdLoader clearNativeAd  adId = " + currentAdId);
            nativeAdOwnerLoader.destroy(nativeAd);
            // The ad's loader is torn down here only when it is not the current loader; otherwise
            // initNativeAd destroys it before replacing it.
            if (nativeAdOwnerLoader != nativeAdLoader) {
                nativeAdOwnerLoader.destroy();
            }
            nativeAd = null;
            nativeAdOwnerLoader = null;
        }
    }

    public void reloadNativeAd(Activity context) {
        // Refills the queue from the full list so a reload starts again from the first id.
        mLoadIdList.clear();
        if (!CollectionUtils.isEmpty(mIdList)) {
            mLoadIdList.addAll(mIdList);
        }
        initNativeAd(context);
    }

    public void initNativeAd(final Activity context) {
        isTimeOut = false;
        isLoadFinish = false;
        // With an empty queue no AppLovin request is made and the next source is asked for an ad
        // straight away.
        if (CollectionUtils.isEmpty(mLoadIdList)) {
            AdCenterLog.info("ApplovinNativeAdLoader initNativeAd mLoadIdList is null");
            AdCenterManager.getInstance().loadNextNativeAd(getType(), getLayout(), getCallback());
            return;
        }
        AdCenterLog.info("ApplovinNativeAdLoader initNativeAd ");
        mActivity = context;

        int beginNum = 0;
        // Takes the head of the queue: continuing the example, a is loaded and [b, c] remains, so
        // each failure advances one id.
        currentAdId = mLoadIdList.remove(beginNum);
        // Stops without requesting or notifying when there is no live activity; the id has already
        // been taken from the queue.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        try {
            // The previous loader is destroyed unless it still owns the displayed ad, which has to
            // stay alive until it is replaced or cleared.
            if (nativeAdLoader != null && nativeAdLoader != nativeAdOwnerLoader) {
                nativeAdLoader.destroy();
            }
            nativeAdLoader = new MaxNativeAdLoader(currentAdId, mActivity);
            if (!TextUtils.isEmpty(getPlacement())) {
                nativeAdLoader.setPlacement(getPlacement());
                AdCenterLog.info("ApplovinNativeAdLoader initNativeAd setPlacement = " + getPlacement());
            } else {
                AdCenterLog.info("ApplovinNativeAdLoader initNativeAd setPlacement is null");
            }
        } catch (Exception e) {
            AdCenterLog.info("ApplovinNativeAdLoader initNativeAd new error e = " + e.getLocalizedMessage());
            return;
        }
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {

                // Only logs the network name; a failure here is printed and does not stop the ad
                // being handled.
                try {
                    String network = ad.getNetworkName();
                    if (!TextUtils.isEmpty(network)) {
                        AdCenterLog.info("ApplovinNativeAdLoader adapter onNativeAdLoaded getNetworkName = " + network + ", id = " + currentAdId);
                    } else {
                        AdCenterLog.info("ApplovinNativeAdLoader adapter onNativeAdLoaded getNetworkName = null , id = " + currentAdId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdCenterLog.info("ApplovinNativeAdLoader onNativeAdLoaded isTimeOut = " + isTimeOut);
                isLoadFinish = true;
                // A result arriving after a timeout is dropped and the flag cleared so the next
                // attempt starts clean.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                // Destroys the ad being replaced through its own loader, and that loader too if it
                // is an older one.
                if (nativeAd != null) {
                    nativeAdOwnerLoader.destroy(nativeAd);
                    if (nativeAdOwnerLoader != nativeAdLoader) {
                        nativeAdOwnerLoader.destroy();
                    }
                }

                nativeAd = ad;
                // Records which loader owns the new ad so later cleanup destroys it through the
                // right loader.
                nativeAdOwnerLoader = nativeAdLoader;

                if (nativeAd != null) {
                    if (!TextUtils.isEmpty(nativeAd.getPlacement())) {
                        AdCenterLog.info("ApplovinNativeAdLoader onNativeAdLoaded nativeAd getPlacement = " + nativeAd.getPlacement());
                    }
                    if (!TextUtils.isEmpty(nativeAd.getNetworkPlacement())) {
                        AdCenterLog.info("ApplovinNativeAdLoader onNativeAdLoaded nativeAd getNetworkPlacement = " + nativeAd.getNetworkPlacement());
                    }
                }

                // The listener runs before the layout callback, and an exception in either is
                // swallowed; a throwing listener skips the callback, but the view is still
                // attached below.
                try {
                    if (localNativeAdListener != null) {
                        localNativeAdListener.onViewReady(nativeAdView);
                    }
                    if (getCallback() != null) {
                        getCallback().onNativeLayoutLoaded(getLayout());
                    }
                } catch (Exception e) {

                }
                if (getLayout() != null) {
                    // Clears the container so only the newly loaded ad view is shown.
                    getLayout().removeAllViews();
                    getLayout().addView(nativeAdView);

                    // Resources are read only while the activity is alive.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        getLayout().setBackgroundColor(mActivity.getResources().getColor(R.color.native_ad_background));
                    }
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                AdCenterLog.info("ApplovinNativeAdLoader onNativeAdLoadFailed isTimeOut="+isTimeOut+",errorCode="+error.getCode()+",errorMsg="+error.getMessage());
                isLoadFinish = true;

                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                AdCenterLog.info("ApplovinNativeAdLoader adapter onNativeAdLoadFailed id=" + currentAdId+",error = "+error.toString());
                // Reports the failing id and error code under the applovin label before choosing
                // the next step.
                EventTracker.getInstance().trackEvent("nativeAd",currentAdId,String.valueOf(error.getCode()),"applovin");
                // No ids left: hand over to the next ad source, otherwise try the next id
                if (CollectionUtils.isEmpty(mLoadIdList)) {
                    AdCenterManager.getInstance().loadNextNativeAd(getType(), getLayout(), getCallback());
                } else {
                    initNativeAd(mActivity);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }
        });

        try {
            nativeAdLoader.loadAd();
        } catch (Exception e) {
            // A synchronous failure in loadAd follows the same fallback as onNativeAdLoadFailed:
            // the next id if any remain, otherwise the next source.
            isLoadFinish = true;
            if (CollectionUtils.isEmpty(mLoadIdList)) {
                AdCenterManager.getInstance().loadNextNativeAd(getType(), getLayout(), getCallback());
            } else {
                initNativeAd(mActivity);
            }
        }
    }

    public void setLocalNativeAdListener(LocalNativeAdListener listener) {
        localNativeAdListener = listener;
    }

    /**
     * Lets a caller receive the ad view as soon as it has loaded, before it is added to the
     * layout.
     */
    public interface LocalNativeAdListener {
        void onViewReady(View view);
    }
}
