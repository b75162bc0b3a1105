/*
 * Singleton that loads one Google Mobile Ads rewarded ad for a placement and passes load, show,
 * reward and close events to one RewardedAdCallback. Callers call init, setPlacement, setAdId and
 * setListener, then start with an Activity. start queues the ids, and loads take them from the
 * front: a success fills rewardedAd1, a failure tries rewardedAd2 or hands off to
 * AdCenterManager.loadNextRewardedSpfiveAd. Ads are shown only through showFirstAd, which uses
 * rewardedAd1. A loaded ad counts only for four hours, and a dismiss or failed show clears both
 * slots.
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
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SimpleRewardedAdManager {

    /**
     * Created lazily by getInstance; all callers share the same slots, flags and queue.
     */
    private static SimpleRewardedAdManager instance;
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    /**
     * Wall-clock milliseconds of the last load reported to the listener; while it is 0 the
     * four-hour check fails.
     */
    private long lastLoadTime = 0;
    /**
     * Set on show and cleared on dismiss.
     */
    private boolean isShowingAd;
    /**
     * True from the start of a load until its callback or a dismiss clears it; it stops
     * overlapping requests.
     */
    private boolean isLoadingAd;
    /**
     * Read later by the async load callbacks; loadSecondAd overwrites it.
     */
    private String currentAdId;
    private RewardedAdCallback listener;
    private Activity activity;
    private Context context;
    /**
     * Holds exactly one id, because setAdId is the only code that fills it.
     */
    private List<String> firstAdIds = new ArrayList<>();
    /**
     * Refilled from firstAdIds on each start; each load removes its head.
     */
    private List<String> pendingAdIds = new ArrayList<>();
    private String placement;

    /**
     * When true at the time a first load returns, the result is used up by resetting the flag, and
     * the listener is not told.
     */
    private boolean isTimeOut = false;
    private boolean hasLoadResult = false;

    private SimpleRewardedAdManager() {
    }

    public static synchronized SimpleRewardedAdManager getInstance() {
        if (instance == null) {
            instance = new SimpleRewardedAdManager();
        }
        return instance;
    }

    /**
     * Must run before start, because RewardedAd.load uses this context.
     */
    public SimpleRewardedAdManager init(Application application) {
        context = application.getApplicationContext();
        return this;
    }

    public void setListener(RewardedAdCallback adListener) {
        listener = adListener;
    }

    public SimpleRewardedAdManager setPlacement(String type) {
        placement = type;
        return this;
    }

    /**
     * Replaces the list, so only the id from the last call is loaded.
     */
    public SimpleRewardedAdManager setAdId(String adId) {
        firstAdIds.clear();
        firstAdIds.add(adId);
        return this;
    }

    /**
     * The flags are reset even when activity is null, but then nothing loads. Example: after
     * setAdId("A"), pendingAdIds becomes ["A"].
     */
    public void start(Activity activity) {
        isTimeOut = false;
        hasLoadResult = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        pendingAdIds.clear();
        pendingAdIds.addAll(firstAdIds);
        loadRewardedAd();
    }

    /**
     * The check is strict: an ad loaded at 10:00 is valid at 13:59 but not at 14:00.
     */
    public boolean hasLoadedAd() {
        return (rewardedAd1 != null || rewardedAd2 != null) && isLoadedWithinHours(4);
    }

    /**
     * Reports loaded when a valid ad exists, reports loading when a request is in flight, and
     * otherwise starts the first load.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (hasLoadedAd()) {
            notifyAdLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        // 已经有在加载的广告，不重复加载
        if (isLoadingAd) {
            notifyLoading();
            return;
        }
        isLoadingAd = true;
        notifyLoading();

        // An empty queue makes loadFirstAd throw. The flag is then cleared so later calls are not
        // blocked, and AdCenterManager takes over.
        try {
            loadFirstAd();
        } catch (Exception e) {
            isLoadingAd = false;
            AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
        }
    }

    /**
     * 激励广告回调监听器
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        /**
         * 广告关闭时回调处理
         */
        @Override
        public void onAdDismissedFullScreenContent() {
            // Clearing both slots and the loading flag makes the next loadRewardedAd send a fresh
            // request.
            isShowingAd = false;
            // 广告关闭，把相关资源置空
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            // 通知应用层广告已经关闭
            notifyAdClosed();
        }

        /**
         * 广告打开失败，只会接着run onAdDismissedFullScreenContent() 方法
         */
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A show failure goes through the same cleanup, so the listener gets onAdClosed.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
            if (null != listener) {
                listener.onAdShowed();
            }
        }
    };

    public void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (null != listener) {
            listener.onAdClosed(placement);
        }
    }

    private void notifyEarnedReward(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (null != listener) {
            listener.onEarnedReward(amount, placement);
        }
    }

    /**
     * Each call builds a new AdmobAdEntity tagged with the current placement.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (null != listener) {
            AdEntity adEntity = new AdmobAdEntity();
            adEntity.setRewardedType(placement);
            listener.onAdLoaded(adEntity);
        }
    }

    private void notifyLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (null != listener) {
            listener.onAdFailedToLoad();
        }
    }

    /**
     * 通知广告正在加载
     */
    private void notifyLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (null != listener) {
            listener.onAdLoading();
        }
    }

    /**
     * With the single id from setAdId, the queue is empty after this call removes its head.
     */
    private void loadFirstAd() {
        Log.i("RewardedAd", "loadAd1.");
        currentAdId = pendingAdIds.remove(0);

        AdCenterLog.info("admob rewarded start load currentAdId=" + currentAdId);
        RewardedAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + ad);
                rewardedAd1 = ad;
                rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                // Only logged: an empty or null adapter name is logged as "null".
                String mediationAdapterClassName = ad.getResponseInfo().getMediationAdapterClassName();

                if (!TextUtils.isEmpty(mediationAdapterClassName)) {
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + mediationAdapterClassName + ", id = " + currentAdId);
                } else {
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + currentAdId);
                }

                AdCenterLog.info("admob rewarded onAdLoaded" + " isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);

                hasLoadResult = true;
                // A timed-out result keeps the ad in rewardedAd1 but leaves lastLoadTime unchanged
                // and does not notify.
                if (isTimeOut) {
                    isTimeOut = false;
                } else {
                    // lastLoadTime is set before notifyAdLoaded, so a listener that calls
                    // loadRewardedAd from its callback sees hasLoadedAd true.
                    isLoadingAd = false;
                    // 记录广告加载时间
                    lastLoadTime = new Date().getTime();
                    notifyAdLoaded();
                    EventTracker.getInstance().trackError("rewarded",currentAdId, "admob");
                }
            }

            /**
             * 广告加载失败处理
             */
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);

                AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassNamerewarded = null ," + " id=" + currentAdId + ",error = " + loadAdError.toString());
                AdCenterLog.info("admob rewarded onAdFailedToLoad" + " isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());

                hasLoadResult = true;
                if (isTimeOut) {
                    isTimeOut = false;
                } else {
                    isLoadingAd = false;
                    // An empty queue hands off to AdCenterManager without notifyLoadFailed;
                    // otherwise the next queued id is tried.
                    if (CollectionUtils.isEmpty(pendingAdIds)) {
                        AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
                    } else {
                        loadSecondAd();
                    }
                    EventTracker.getInstance().trackEvent("rewarded",currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                }
            }
        });
    }

    /**
     * This callback has no isTimeOut check, so its result always reaches the listener.
     */
    private void loadSecondAd() {
        Log.i("RewardedAd", "loadAd2.");

        currentAdId = pendingAdIds.remove(0);
        RewardedAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Log.i("RewardedAd", "loadAd2, onAdLoaded = " + ad);
                rewardedAd2 = ad;
                rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                isLoadingAd = false;
                // 记录广告加载时间
                lastLoadTime = new Date().getTime();
                notifyAdLoaded();
                EventTracker.getInstance().trackError("rewarded",currentAdId,"admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
                isLoadingAd = false;
                // An empty queue hands off to AdCenterManager; a queue that still has ids calls
                // notifyLoadFailed and loads nothing more.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
                } else {
                    notifyLoadFailed();
                }
                EventTracker.getInstance().trackEvent("rewarded",currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            }
        });

    }

    /**
     * Needs rewardedAd1 to be non-null and uses the activity from the last start; the reward
     * amount is passed on with the placement.
     */
    public void showFirstAd() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyEarnedReward(rewardItem.getAmount());
            }
        });
    }

    /**
     * 判断广告是否在指定小时数内加载成功
     */
    private boolean isLoadedWithinHours(long hours) {
        // For hours = 4 the limit is 4 × 3,600,000 = 14,400,000 ms.
        long numMillisecondsPer4h = hours * 60 * 60 * 1000;
        long numMillisecondsDiff = new Date().getTime() - lastLoadTime;
        return numMillisecondsDiff < numMillisecondsPer4h;
    }
}
