/*
 * Loads and shows one AdMob rewarded ad at a time as a process-wide singleton, with a primary slot
 * and a fallback slot. Callers configure it with init, addAdId, setPlacement and setCallback, then
 * call load. load refills a pending queue of IDs and runs loadRewardedAd, which tries a primary
 * request and, if that fails while IDs remain, a secondary one; otherwise it reports the failure
 * to AdCenterManager. showAd prefers the primary ad and may route it through
 * RewardedDialogActivity, falls back to the secondary, and ignores calls while an ad is on screen.
 * The shared full-screen callback empties both slots when the ad closes.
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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedDialogActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;

import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmobRewardManager {

    /**
     * Created lazily by getInstance; every caller shares the state below.
     */
    private static AdmobRewardManager instance;

    /**
     * Application context from init; it must be set before load, because RewardedAd.load uses it.
     */
    private Context context;
    /**
     * Activity from the latest non-null load; showAd, showPrimaryAd and the dialog start all use
     * it.
     */
    private Activity activity;
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    private RewardedAdCallback callback;
    private String placement;
    private boolean isLoadingAd;

    /**
     * Set when an ad appears on screen and cleared on dismissal or show failure; showAd returns
     * early while it is set.
     */
    private boolean isShowingAd;
    /**
     * Epoch millis of the last accepted load; starting at 0 keeps isAdFresh false until a load
     * succeeds.
     */
    private long lastLoadTime = 0;

    private String currentAdId;

    /**
     * Configured IDs; addAdId replaces the contents, so this list holds at most one ID.
     */
    private List<String> adIdSource = new ArrayList<>();

    /**
     * Refilled from adIdSource on every load and consumed from the head by each load step.
     */
    private List<String> pendingAdIds = new ArrayList<>();

    // When set, a load result arriving afterwards is ignored
    private boolean isTimeOut = false;

    private boolean loadFinished = false;

    private AdmobRewardManager() {
    }

    public static synchronized AdmobRewardManager getInstance() {
        if (instance == null) {
            instance = new AdmobRewardManager();
        }
        return instance;
    }

    /**
     * Removes and requests the head of pendingAdIds; if the queue is empty, remove(0) throws
     * IndexOutOfBoundsException, which loadRewardedAd catches and turns into a failure report.
     */
    private void loadPrimaryAd() {
        Log.i("RewardedAd", "loadAd1.");
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId=" + currentAdId);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                        rewardedAd1 = rewardedAd;
                        rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                        String mediationAdapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                        if (!TextUtils.isEmpty(mediationAdapterClassName)) {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassName" + "rewarded = " + mediationAdapterClassName + ", id = " + currentAdId);
                        } else {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassName" + "rewarded = null , id = " + currentAdId);
                        }

                        AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                        // If isTimeOut is set, the flag is reset and the method returns;
                        // rewardedAd1 keeps the ad, but loading state, lastLoadTime and the
                        // callback are not touched.
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyAdLoaded();
                        EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                        Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadError);
                        AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassName" + "rewarded = null , id=" + currentAdId + ",error = " + loadError.toString());
                        AdCenterLog.info("admob rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadError.toString());
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // With the one ID addAdId allows, the queue is already empty here, so the
                        // failure goes straight to AdCenterManager; extra IDs would lead to the
                        // secondary request.
                        if (CollectionUtils.isEmpty(pendingAdIds)) {
                            AdCenterManager.getInstance().onAdmobRewardManagerFailed(placement);
                        } else {
                            loadSecondaryAd();
                        }
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadError.getCode()), "admob");
                    }
                });
    }

    /**
     * Requests the next queued ID into rewardedAd2; on failure it reports to AdCenterManager when
     * nothing is left, and otherwise only notifies the callback.
     */
    private void loadSecondaryAd() {
        Log.i("RewardedAd", "loadAd2.");
        currentAdId = pendingAdIds.remove(0);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd2, onAdLoaded = " + rewardedAd);
                        rewardedAd2 = rewardedAd;
                        rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyAdLoaded();
                        EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                        Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadError);
                        isLoadingAd = false;
                        if (CollectionUtils.isEmpty(pendingAdIds)) {
                            AdCenterManager.getInstance().onAdmobRewardManagerFailed(placement);
                        } else {
                            notifyFailedToLoad();
                        }
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadError.getCode()), "admob");

                    }
                });
    }


    /**
     * A fresh ad in either slot is reported as loaded with no request; a request in flight only
     * re-sends onAdLoading; otherwise a primary request begins.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (isAdAvailable()) {
            notifyAdLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyLoading();
            return;
        }
        isLoadingAd = true;
        notifyLoading();
        // An exception while starting the request, such as an empty queue, clears isLoadingAd so a
        // later call can retry, and reports the failure.
        try {
            loadPrimaryAd();
        } catch (Exception e) {
            isLoadingAd = false;
            AdCenterManager.getInstance().onAdmobRewardManagerFailed(placement);
        }

    }

    /**
     * Shared by both slots; closing or failing to show nulls both ads, which makes isAdAvailable
     * false until the next successful load.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            isShowingAd = false;
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A show failure runs the same cleanup as a close, including onAdClosed to the caller.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
            if (callback != null) {
                callback.onAdShowed();
            }
        }
    };

    // True while the last successful load is younger than the given number of hours
    private boolean isAdFresh(long hours) {
        // Example: hours 4 gives 14,400,000 ms; while lastLoadTime is 0, the elapsed time equals
        // the current epoch time, so the result is false.
        return new Date().getTime() - lastLoadTime < hours * 60 * 60 * 1000;
    }

    private void notifyLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (callback != null) {
            callback.onAdLoading();
        }
    }

    private void notifyFailedToLoad() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /**
     * A new AdmobAdEntity carrying the current placement is built for every notification; nothing
     * is sent without a callback.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (callback != null) {
            AdEntity ade = new AdmobAdEntity();
            ade.setRewardedType(placement);
            callback.onAdLoaded(ade);
        }
    }

    public void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            callback.onAdClosed(placement);
        }
    }

    private void notifyRewardEarned(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (callback != null) {
            callback.onEarnedReward(amount, placement);
        }
    }

    /**
     * Holds one listener; setting another replaces it, and null turns notifications off.
     */
    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Read when notifications fire, so a change during a load affects what later callbacks carry.
     */
    public AdmobRewardManager setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Ignores calls while an ad is on screen, prefers rewardedAd1, falls back to rewardedAd2, and
     * does nothing when both slots are empty.
     */
    public void showAd() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);
        if (rewardedAd1 != null) {
            // The primary ad may be shown through a confirmation dialog first
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                // In this branch the primary ad is not shown by this method; only the dialog
                // activity is started.
                RewardedDialogActivity.start(activity, 7);
            } else {
                showPrimaryAd();
            }
        } else if (rewardedAd2 != null) {
            // The secondary slot is shown directly with no dialog step; the reward amount is
            // forwarded with the placement.
            rewardedAd2.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem item) {
                    Log.i("RewardedAd", "rewardedAd2, onUserEarnedReward.");
                    notifyRewardEarned(item.getAmount());
                }
            });
        }
    }

    /**
     * Shows rewardedAd1 without the isShowingAd or null checks that showAd makes, so callers must
     * make sure the primary slot is loaded.
     */
    public void showPrimaryAd() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem item) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyRewardEarned(item.getAmount());
            }
        });
    }

    /**
     * Replaces rather than appends: a second call leaves only the new ID.
     */
    public AdmobRewardManager addAdId(String adId) {
        adIdSource.clear();
        adIdSource.add(adId);
        return this;
    }

    /**
     * The flags are reset even when activity is null, but then no request is made and the previous
     * activity stays.
     */
    public void load(Activity activity) {
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        pendingAdIds.clear();
        pendingAdIds.addAll(adIdSource);
        loadRewardedAd();
    }

    public AdmobRewardManager init(Application application) {
        context = application.getApplicationContext();
        return this;
    }

    /**
     * True only when a slot holds an ad and the last accepted load is under four hours old.
     */
    public boolean isAdAvailable() {
        return (rewardedAd1 != null || rewardedAd2 != null) && isAdFresh(4);
    }
}
