/*
 * Loads an AdMob rewarded interstitial by trying configured ad unit IDs in turn, shows it, and
 * relays loading, loaded, shown, reward and close events to one RewardedAdCallback. start refills
 * the ID queue and calls loadRewardedAd. That method reports an ad already held, reports loading
 * while a chain runs, or starts loadAd. loadAd pops one ID and, on failure, moves to the next or
 * hands the placement to AdCenterManager once the queue is empty. showIfReady displays the held ad
 * either through RewardedPrepareActivity or directly with showAd. The ad reference is dropped as
 * soon as the ad is shown, so each ad is shown once.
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

import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

  public class AdmobRewardedInterstitialManager {

    private Activity activity;
    private static AdmobRewardedInterstitialManager instance;

    /**
     * Application context from setApplication; loadAd passes it to the SDK, so setApplication has
     * to run before start.
     */
    private Context context;
    private String currentAdId;
    private String placementId;
    private List<String> adIdList = new ArrayList<>();
    private List<String> preloadIdList = new ArrayList<>();

    /**
     * When this is true as a load callback arrives, the result is swallowed: the flag is cleared,
     * and neither the listener nor the next ID is touched. start sets it back to false.
     */
    private boolean initialized = false;
    private boolean loadFailed = false;
    /**
     * Set when loadRewardedAd starts a chain; cleared when an ad is reported, when the last ID
     * fails, and on dismissal.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;

    /**
     * Non-null means loaded and not yet shown; isAdReady and showIfReady test only this.
     */
    private RewardedInterstitialAd rewardedAd;

    private RewardedAdCallback listener;

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
        // Dismissal resets the flags and reports the close but loads nothing; a new ad comes only
        // from the next start or loadRewardedAd.
        isShowingAd = false;
        isLoadingAd = false;
        notifyClosed();
      }

      @Override
      public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AdCenterLog.info(
                "RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = "
                        + adError.getMessage());
        // A show failure is treated as a close. rewardedAd is only cleared on a successful show,
        // so the ad stays ready in this case.
        onAdDismissedFullScreenContent();
      }

      @Override
      public void onAdShowedFullScreenContent() {
        AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
        isShowingAd = true;
        // Dropping the reference here keeps a shown ad from being shown again and lets
        // loadRewardedAd request a new one.
        rewardedAd = null;
        if (listener != null) {
          listener.onAdShowed();
        }
      }
    };

    private AdmobRewardedInterstitialManager() {
    }

    public synchronized static AdmobRewardedInterstitialManager getInstance() {
      if (instance == null) {
        instance = new AdmobRewardedInterstitialManager();
      }
      return instance;
    }

    /**
     * Requires a non-empty preloadIdList: remove(0) sits outside the try, so an empty queue throws
     * to the caller.
     */
    private void loadAd() {
      AdCenterLog.info("RewardedInterstitialAd loadAd");
      currentAdId = preloadIdList.remove(0);
      AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId=" + currentAdId);
      try {
        RewardedInterstitialAd.load(context, currentAdId, new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                  @Override
                  public void onAdLoaded(RewardedInterstitialAd ad) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");
                    rewardedAd = ad;
                    rewardedAd.setFullScreenContentCallback(fullScreenCallback);

                    AdCenterLog.info(
                            "RewardedInterstitialAd rewarded onAdLoaded isTimeOut=" + initialized
                                    + ",currentAdId=" + currentAdId);

                    loadFailed = true;

                    if (initialized) {
                      initialized = false;
                    } else {
                      // The chain ends here; isLoadingAd is cleared before the listener is told
                      // the ad is ready.
                      isLoadingAd = false;
                      notifyLoaded();
                      EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                    }
                  }

                  @Override
                  public void onAdFailedToLoad(LoadAdError adError) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = "
                            + adError.getMessage());

                    loadFailed = true;

                    if (initialized) {
                      initialized = false;
                    } else {
                      // isLoadingAd stays set while the next ID is requested straight through
                      // loadAd, so loadRewardedAd starts no second chain meanwhile.
                      EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(adError.getCode()), "admob");
                      // With IDs [A, B]: A fails and leaves [B], so loadAd requests B at once; B
                      // fails and leaves nothing, so the flag clears and
                      // AdCenterManager.loadNextRewardedSpthreeAd takes over.
                      if (CollectionUtils.isEmpty(preloadIdList)) {
                        isLoadingAd = false;
                        AdCenterManager.getInstance().loadNextRewardedSpthreeAd(placementId);
                      } else {
                        loadAd();
                      }
                    }
                  }
                });
      } catch (Exception ex) {
        // A synchronous exception from load takes the same next-ID-or-hand-off route as a failed
        // load; this path does not check initialized.
        loadFailed = true;
        if (CollectionUtils.isEmpty(preloadIdList)) {
          AdCenterManager.getInstance().loadNextRewardedSpthreeAd(placementId);
        } else {
          loadAd();
        }

        // The exception message takes the slot that failed loads fill with an error code.
        EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(ex.getLocalizedMessage()), "admob");
      }
    }

    /**
     * Wraps placementId in an AdmobInterstitialAdEntity so the listener can tell which placement
     * is ready.
     */
    private void notifyLoaded() {
      AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
      if (listener != null) {
        AdEntity adEntity = new AdmobInterstitialAdEntity();
        adEntity.setRewardedType(placementId);
        listener.onAdLoaded(adEntity);
      }
    }

    /**
     * Reported through onAdStart both when a chain begins and when one is already running.
     */
    private void notifyLoading() {
      AdCenterLog.info("RewardedInterstitialAd onAdLoading");
      if (listener != null) {
        listener.onAdStart();
      }
    }

    /**
     * The reward amount from the SDK is passed on as the type argument.
     */
    private void notifyEarnedReward(int type) {
      AdCenterLog.info("RewardedInterstitialAd onEarnedReward");
      if (listener != null) {
        listener.onEarnedReward(type, placementId);
      }
    }

  public void setListener(RewardedAdCallback listener) {
      this.listener = listener;
    }

    public AdmobRewardedInterstitialManager setPlacementId(String placementId) {
      this.placementId = placementId;
      return this;
    }

    /**
     * Does nothing while an ad is on screen or when none is held; any exception while starting the
     * show is logged, not thrown.
     */
    public void showIfReady() {
      AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = " + isShowingAd);
      if (isShowingAd) {
        return;
      }
      if (rewardedAd != null) {
        try {
          if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
            // With app-open ads enabled, the show is left to RewardedPrepareActivity, started with
            // the value 7, instead of calling showAd here.
            RewardedPrepareActivity.start(activity, 7);
          } else {
            showAd();
          }
        } catch (Exception e) {
          AdCenterLog.info(
                  "RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
          e.printStackTrace();
        }
      } else {
        AdCenterLog.info(
                "RewardedInterstitialAd  showRewardedAd  rewardedInterstitialAd is null");
      }
    }

    /**
     * Shows rewardedAd in the stored Activity. If rewardedAd is null, the resulting exception is
     * caught and logged, so call this only while isAdReady is true.
     */
    public void showAd() {
      try {
        // Show the ad
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
          @Override
          public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            AdCenterLog.info(
                    "RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount="
                            + rewardItem.getAmount());
            notifyEarnedReward(rewardItem.getAmount());
          }
        });
      } catch (Exception e) {
        AdCenterLog.info(
                "RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
        e.printStackTrace();
      }
    }

  public AdmobRewardedInterstitialManager addAdId(String adId) {
      adIdList.add(adId);
      return this;
    }

    /**
     * A null Activity resets the flags but leaves the queue and Activity unchanged and loads
     * nothing. Otherwise the queue is rebuilt from adIdList, so every ID is tried again.
     */
    public void start(Activity activity) {
      initialized = false;
      loadFailed = false;
      if (activity == null) {
        return;
      }

      this.activity = activity;
      preloadIdList.clear();
      preloadIdList.addAll(adIdList);

      loadRewardedAd();
    }

  public AdmobRewardedInterstitialManager setApplication(Application application) {
      context = application.getApplicationContext();
      return this;
    }

    public boolean isAdReady() {
      return rewardedAd != null;
    }

    /**
     * Three outcomes: an ad already held is reported as loaded at once, a running chain just gets
     * another loading notice, and otherwise a new chain starts at the queue head.
     */
    public void loadRewardedAd() {
      AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");
      if (isAdReady()) {
        notifyLoaded();

        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd ad is exist");
        return;
      }
      AdCenterLog.info("RewardedInterstitialAd loadRewardedAd, isLoadingAd = " + isLoadingAd);
      if (isLoadingAd) {
        notifyLoading();
        return;
      }

      isLoadingAd = true;
      notifyLoading();
      loadAd();
    }

    /**
     * Reached from dismissal, and from a show failure through the same path.
     */
    public void notifyClosed() {
      AdCenterLog.info("RewardedInterstitialAd onAdClosed");
      if (listener != null) {
        listener.onAdClosed(placementId);
      }
    }
  }
