/*
 * Loads an Admob rewarded interstitial for a place id by trying the configured ids in turn, and
 * reports to a RewardedAdCallback listener. startPreload copies adIdList into pendingAdIds and
 * calls loadRewardedAd. That call reports a held ad as loaded, reports loading while a chain runs,
 * or else starts loadAd. loadAd takes ids from the front, moves to the next on each failure, and
 * when none remain hands over to AdCenterManager.loadNextRewardedStandardAd. showRewardedAd either
 * starts RewardedPrepareActivity with 2 or calls showAd directly, and fullScreenCallback drops the
 * ad once shown and reports close on dismiss or show failure.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedPrepareActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialAdEntity;

import app.analytics.EventTracker;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class StandardRewardedInterstitialManager {

    private static StandardRewardedInterstitialManager instance;
    /**
     * Application context from initContext; loads use it, so initContext must run before
     * startPreload.
     */
    private Context context;
    /**
     * Activity from the last non-null startPreload, used only for showing.
     */
    private Activity activity;
    private List<String> adIdList = new ArrayList<>();
    private String currentAdId;
    private String placeId;
    /**
     * Ids still to try in the current chain, consumed from the front by loadAd.
     */
    private List<String> pendingAdIds = new ArrayList<>();
    private RewardedAdCallback listener;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    /**
     * Non-null only between a successful load and the moment the ad is shown; isAdReady reports
     * exactly this.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;

    private boolean isTimeOut = false;
    private boolean isLoadComplete = false;


    /**
     * Synchronized lazy creation of the one shared instance.
     */
    public static synchronized StandardRewardedInterstitialManager getInstance() {
        if (instance == null) {
            instance = new StandardRewardedInterstitialManager();
        }
        return instance;
    }

    private StandardRewardedInterstitialManager() {
    }


    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialStandardAd showRewardedAd isShowingAd = " + isShowingAd);

        // A call made while an ad is on screen is ignored.
        if (isShowingAd) {
            return;
        }

        if (rewardedInterstitialAd != null) {
            try {
                // If app open ads are enabled, RewardedPrepareActivity is started with 2 instead
                // of showing directly; otherwise the ad is shown at once.
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity, 2);
                } else {
                    showAd();
                }
            } catch (Exception e) {
                AdCenterLog.info("RewardedInterstitialStandardAd  showRewardedAd  e =" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            // No held ad: only a log line, and the listener is not called.
            AdCenterLog.info("RewardedInterstitialStandardAd  showRewardedAd  rewardedInterstitialAd is null");
        }
    }

    //展示广告
    public void showAd() {
        // Relies on a held ad and a stored activity; if the ad is null, the exception lands in the
        // catch block, which only logs.
        try {
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialStandardAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    // The amount from RewardItem is passed on unchanged together with placeId.
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialStandardAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    //添加广告ID
    public StandardRewardedInterstitialManager addAdId(String adId) {
        adIdList.add(adId);
        return this;
    }

    //开始预加载
    public void startPreload(Activity activity) {
        // The flags are reset even when the activity is null.
        isTimeOut = false;
        isLoadComplete = false;

        if (activity == null) {
            return;
        }

        this.activity = activity;

        // Each call restarts the chain from the first configured id, discarding what was left of
        // an earlier queue.
        pendingAdIds.clear();
        pendingAdIds.addAll(adIdList);

        loadRewardedAd();
    }

    //参数注入
    public StandardRewardedInterstitialManager initContext(Application application) {
        // Stores the application context, which stays valid across activities.
        context = application.getApplicationContext();
        return this;
    }

    //广告是否准备就绪
    public boolean isAdReady() {
        return rewardedInterstitialAd != null;
    }

    public void loadRewardedAd() {

        AdCenterLog.info("RewardedInterstitialStandardAd loadRewardedAd");

        // With an ad already held, no request is made and onAdLoaded is sent again, so repeat
        // callers still get a result.
        if (isAdReady()) {
            //不重复加载
            notifyAdLoaded();
            AdCenterLog.info("RewardedInterstitialStandardAd loadRewardedAd ad is exist");
            return;
        }
        AdCenterLog.info("RewardedInterstitialStandardAd loadRewardedAd, isLoadingAd = " + isLoadingAd);

        // A chain is already running: only onAdLoading is repeated and no second request is made.
        if (isLoadingAd) {
            //最终状态回调给外面
            notifyAdLoading();
            return;
        }

        // Set before loadAd so that calls arriving while it runs take the branch above.
        isLoadingAd = true;

        //回调给外面
        notifyAdLoading();

        //正式开始加载流程
        loadAd();
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialStandardAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            // Clearing the loading flag here too lets the next loadRewardedAd start a new chain
            // after the ad closes.
            isLoadingAd = false;

            notifyAdClosed();
        }


        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialStandardAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());

            //展示失败就通知关闭
            onAdDismissedFullScreenContent();

        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialStandardAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;

            // The ad is single-use: it is dropped as soon as it appears, so isAdReady turns false
            // and the next load makes a new request.
            rewardedInterstitialAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    private void loadAd() {
        AdCenterLog.info("RewardedInterstitialStandardAd loadAd");

        // Expects at least one id; startPreload fills the queue from adIdList, and the callbacks
        // below call loadAd again only when ids remain.
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("RewardedInterstitialStandardAd loadAd start load currentAdId=" + currentAdId);

        try {
            // A new callback object is made per request; it reads currentAdId from the field,
            // which holds the id of this request while only one runs at a time.
            RewardedInterstitialAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    AdCenterLog.info("RewardedInterstitialStandardAd loadAd onAdLoaded");

                    rewardedInterstitialAd = ad;
                    rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);

                    AdCenterLog.info("RewardedInterstitialStandardAd rewarded onAdLoaded" +
                            " isTimeOut=" + isTimeOut +
                            ",currentAdId=" + currentAdId);

                    isLoadComplete = true;
                    // When isTimeOut is set, the ad is kept but the flag is cleared and nothing is
                    // reported.
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }

                    // Cleared before notifying, so a listener that calls loadRewardedAd from
                    // onAdLoaded reaches the ad-ready branch.
                    isLoadingAd = false;

                    notifyAdLoaded();

                    EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdCenterLog.info("RewardedInterstitialStandardAd loadAd onAdFailedToLoad = " + adError.getMessage());
                    isLoadComplete = true;
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }
                    EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(adError.getCode()), "admob");
                    // Example: with ids [A, B], A fails and B is tried; if B fails the queue is
                    // empty, loading is cleared, and loadNextRewardedStandardAd is asked for the
                    // place.
                    if (CollectionUtils.isEmpty(pendingAdIds)) {
                        isLoadingAd = false;
                        //没有广告了
                        //就加载下个配置的广告
                        AdCenterManager.getInstance().loadNextRewardedStandardAd(placeId);
                    } else {
                        loadAd();
                    }

                }
            });
        } catch (Exception e) {
            // A synchronous exception is handled like a load failure; here the fallback or next
            // attempt runs first, isLoadingAd is left unchanged, and the message is tracked
            // afterwards.
            isLoadComplete = true;
            if (CollectionUtils.isEmpty(pendingAdIds)) {
                //没有广告了
                AdCenterManager.getInstance().loadNextRewardedStandardAd(placeId);
            } else {
                loadAd();
            }
            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");

        }
    }

    /**
     * Builds a new entity for each report, tagged with the current placeId.
     */
    private void notifyAdLoaded() {
        AdCenterLog.info("RewardedInterstitialStandardAd onAdLoaded");
        if (listener != null) {
            AdEntity adEntity = new AdmobInterstitialAdEntity();
            adEntity.setRewardedType(placeId);
            listener.onAdLoaded(adEntity);
        }
    }

    private void notifyAdLoading() {
        AdCenterLog.info("RewardedInterstitialStandardAd onAdLoading");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        AdCenterLog.info("RewardedInterstitialStandardAd onEarnedReward");

        if (listener != null) {
            listener.onEarnedReward(amount, placeId);
        }
    }

    /**
     * Public, so code outside this class can also send the close event for the current placeId.
     */
    public void notifyAdClosed() {
        AdCenterLog.info("RewardedInterstitialStandardAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placeId);
        }
    }

    //设置广告回调
    public void setListener(RewardedAdCallback listener) {
        // Replaces any earlier listener; with null, every notify method is skipped.
        this.listener = listener;
    }

    public StandardRewardedInterstitialManager setPlaceId(String placeId) {
        this.placeId = placeId;
        return this;
    }
}
