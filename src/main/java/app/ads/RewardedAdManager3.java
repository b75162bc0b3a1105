/*
 * Loads and shows AdMob rewarded ads for one placement, in a shared instance with two ad slots.
 * start() copies the configured ids into pendingIdList and calls load(). load() reports a ready or
 * in-flight ad at once, or else requests the first pending id through loadPrimaryAd(). A failed
 * primary request falls through to loadSecondaryAd() while ids remain, and to AdCenterManager when
 * none do. show() prefers slot one, and fullScreenCallback clears both slots on dismissal.
 * setContext(), addAdId() and setListener() are expected before start(), since loading reads
 * context and pendingIdList and every outcome goes to adListener.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedDialogActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class take care of loading RewardedAd ad.
 */
public class RewardedAdManager3 {

    private static RewardedAdManager3 instance;
    /**
     * Slot filled by loadPrimaryAd(); show() prefers it.
     */
    private RewardedAd rewardedAd1;
    /**
     * Slot filled by loadSecondaryAd(); it is shown only when slot one is empty.
     */
    private RewardedAd rewardedAd2;
    private Context context;
    /**
     * Id of the latest request. Each load overwrites it, so the log and tracking lines in the
     * callbacks refer to the most recent request.
     */
    private String adId;
    private Activity activity;
    private boolean isShowingAd;
    private boolean isLoadingAd;
    /**
     * Time of the last successful load in epoch milliseconds. It stays 0 until the first success,
     * which makes isFresh() false for any realistic window.
     */
    private long lastLoadTime = 0;
    private List<String> adIdList = new ArrayList<>();
    /**
     * Ids still to try in the current round; start() refills it and the loaders consume it from
     * the front.
     */
    private List<String> pendingIdList = new ArrayList<>();
    private RewardedAdCallback adListener;
    private String placementName;
    /**
     * Only the primary callbacks consult it: when it is set, that result is dropped and the flag
     * is cleared.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    private RewardedAdManager3() {
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Both slots are cleared, so an ad held in the other slot is discarded too and load()
            // must fetch again.
            isShowingAd = false;
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            notifyClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A failed show is treated as a close, so listeners still receive onAdClosed and
            // isShowingAd is released.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
            if (adListener != null) {
                adListener.onAdShowed();
            }
        }
    };

    private void notifyLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }

    /**
     * Each ready notice carries a new AdmobAdEntity tagged with placementName, so the listener can
     * tell placements apart.
     */
    private void notifyLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (adListener != null) {
            AdEntity adEntity = new AdmobAdEntity();
            adEntity.setRewardedType(placementName);
            adListener.onAdLoaded(adEntity);
        }
    }

    private void notifyLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (adListener != null) {
            adListener.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (adListener != null) {
            adListener.onEarnedReward(amount, placementName);
        }
    }

    /**
     * True while fewer than the given number of hours have passed since lastLoadTime. Example:
     * with hours 4 the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad loaded 3 h 59 min ago is
     * fresh and one loaded exactly 4 h ago is not.
     */
    private boolean isFresh(long hours) {
        long dateDifference = (new Date()).getTime() - this.lastLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    public static synchronized RewardedAdManager3 getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager3();
        }
        return instance;
    }

    /**
     * Precondition: pendingIdList is not empty, since remove(0) would throw otherwise; start()
     * fills it from adIdList.
     */
    private void loadPrimaryAd() {
        Log.i("RewardedAd", "loadAd1.");
        adId = pendingIdList.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId=" + adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adId, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        Log.i("RewardedAd", "loadAd1, onAdLoaded = " + ad);
                        rewardedAd1 = ad;
                        rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                        ResponseInfo responseInfo = ad.getResponseInfo();
                        String adapterClassName = responseInfo.getMediationAdapterClassName();
                        if (!TextUtils.isEmpty(adapterClassName)) {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + adapterClassName + ", id = " + adId);
                        } else {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + adId);
                        }
                        AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + adId);
                        // loadFinished is set before the timeout check, so it marks that a result
                        // came back even when that result is discarded.
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        // Only a success that did not time out refreshes lastLoadTime, which
                        // restarts the four-hour window checked by isAdReady().
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyLoaded();
                        // A successful load is recorded through trackError with the loaded id.
                        EventTracker.getInstance().trackError("rewarded", adId, "admob");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);
                        AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassNamerewarded = null , id="
                                + adId + ",error = " + loadAdError.toString());
                        AdCenterLog.info("admob rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // With no ids left, the next step goes to AdCenterManager for this
                        // placement; otherwise the next pending id is tried in slot two.
                        if (CollectionUtils.isEmpty(pendingIdList)) {
                            AdCenterManager.getInstance().loadNextRewardedIndependAd(placementName);
                        } else {
                            loadSecondaryAd();
                        }
                        EventTracker.getInstance().trackEvent("rewarded",
                                adId, String.valueOf(loadAdError.getCode()), "admob");
                    }
                });
    }

    /**
     * Same precondition as loadPrimaryAd(). It is called only after a primary failure while ids
     * are still pending.
     */
    private void loadSecondaryAd() {
        Log.i("RewardedAd", "loadAd2.");
        adId = pendingIdList.remove(0);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adId, adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        Log.i("RewardedAd", "loadAd2, onAdLoaded = " + ad);
                        rewardedAd2 = ad;
                        rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                        // Unlike the primary path, this callback has no timeout check, so its
                        // result is always reported.
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyLoaded();
                        EventTracker.getInstance().trackError("rewarded", adId, "admob");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + adError);
                        isLoadingAd = false;
                        // The reverse of the primary path: with no ids left AdCenterManager takes
                        // over, while with ids remaining the listener is told the load failed and
                        // no further id is requested.
                        if (CollectionUtils.isEmpty(pendingIdList)) {
                            AdCenterManager.getInstance().loadNextRewardedIndependAd(placementName);
                        } else {
                            notifyLoadFailed();
                        }
                        EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(adError.getCode()), "admob");
                    }
                });
    }

    /**
     * Three outcomes: a fresh ad already held is reported as loaded, a request in flight is
     * reported as loading, and otherwise a new round starts with the primary request. A new round
     * should be reached through start(), which refills pendingIdList first.
     */
    public void load() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (isAdReady()) {
            notifyLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyLoading();
            return;
        }
        isLoadingAd = true;
        notifyLoading();
        loadPrimaryAd();
    }

    public void notifyClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (adListener != null) {
            adListener.onAdClosed(placementName);
        }
    }

    public void setListener(RewardedAdCallback adListener) {
        this.adListener = adListener;
    }

    public RewardedAdManager3 setPlacementName(String placementName) {
        this.placementName = placementName;
        return this;
    }

    /**
     * Ready means a slot is filled and the last load is under four hours old. An older held ad
     * counts as not ready, so load() requests again while the stale ad stays in its slot.
     */
    public boolean isAdReady() {
        return (rewardedAd1 != null || rewardedAd2 != null) && isFresh(4);
    }

    /**
     * If an ad is on screen, or both slots are empty, nothing happens and the listener gets no
     * callback.
     */
    public void show() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);
        if (rewardedAd1 != null) {
            // With native ads enabled, slot one is handed to RewardedDialogActivity instead of
            // being shown here; showPrimary() is the public way to show slot one directly.
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                RewardedDialogActivity.start(activity, 1);
            } else {
                showPrimary();
            }
        } else if (rewardedAd2 != null) {
            rewardedAd2.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.i("RewardedAd", "rewardedAd2, onUserEarnedReward.");
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        }
    }

    /**
     * Precondition: rewardedAd1 is not null. Unlike show(), this checks neither the slot nor
     * isShowingAd.
     */
    public void showPrimary() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyEarnedReward(rewardItem.getAmount());
            }
        });
    }

    /**
     * Replaces the list with exactly one id, so after start() pendingIdList holds at most that one
     * entry.
     */
    public RewardedAdManager3 addAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    /**
     * The flags are reset even for a null activity, but in that case the pending list is not
     * refilled and no load starts.
     */
    public void start(Activity activity) {
        loadFinished = false;
        this.isTimeOut = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        pendingIdList.clear();
        pendingIdList.addAll(adIdList);
        load();
    }

    /**
     * Keeps the application context, which outlives any activity, for load requests.
     */
    public RewardedAdManager3 setContext(Application application) {
        this.context = application.getApplicationContext();
        return this;
    }
}
