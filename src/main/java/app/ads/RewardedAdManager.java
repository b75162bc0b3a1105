/*
 * Loads AdMob rewarded ads through one shared manager and shows one in the last Activity it was
 * given, reporting each stage to a single RewardedAdCallback. The expected order is init for the
 * load context, then setAdId, setPlacementId and setListener, then loadWithActivity, and later
 * showRewardedAd. Each load attempt takes the next ID from a pending queue. A failure that finds
 * the queue empty hands off to AdCenterManager.loadNextRewardedSptwoAd for the placement. The
 * shared flags isLoading and isShowing stop overlapping loads and repeat shows, and the
 * full-screen callback clears both stored ads when an ad closes.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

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

import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardedAdManager {


	private String adId;
	private String placementId;
	/**
	 * primaryIds holds the configured IDs. pendingIds is a working copy consumed from the front,
	 * one ID per load attempt, and is refilled by loadWithActivity.
	 */
	private List<String> primaryIds = new ArrayList<>();
	private List<String> pendingIds = new ArrayList<>();
	/**
	 * True from the start of a load until its callback runs. A loadRewardedAd call made during
	 * that time only sends onAdLoading again.
	 */
	private boolean isLoading;
	private boolean isShowing;
	private RewardedAd primaryAd;
	private RewardedAd secondaryAd;

	/**
	 * When a load callback finds timedOut set, it clears the flag and returns early. isLoading
	 * then stays true and the listener is not notified, although a successful ad has already been
	 * stored.
	 */
	private boolean timedOut = false;
	private boolean hasLoaded = false;

	private RewardedAdCallback listener;
	private Activity activity;

	/**
	 * Creates the shared instance lazily. The method is synchronized so two first calls cannot
	 * build two instances.
	 */
	public synchronized static RewardedAdManager getInstance() {
		if (instance == null) {
			instance = new RewardedAdManager();
		}
		return instance;
	}

	private static RewardedAdManager instance;

	private Context context;

	/**
	 * Millisecond time of the last successful load that was reported. hasValidAd measures
	 * freshness from it.
	 */
	private long lastLoadTime = 0L;

	private RewardedAdManager() {
	}
	/**
	 * 设置广告ID
	 * @param adId ID
	 * @return 本类对象
	 */
	public RewardedAdManager setAdId(String adId) {
		// Replaces the whole list, so only this one ID is tried. The adId field is left alone,
		// because each load step overwrites it with the ID in flight.
		primaryIds.clear();
		primaryIds.add(adId);
		return this;
	}

	public RewardedAdManager setPlacementId(String placementId) {
		this.placementId = placementId;
		return this;
	}

	/**
	 * 设置加载广告使用的应用上下文
	 *
	 * @param application {@link Application}
	 * @return 本类对象
	 */
	public RewardedAdManager init(Application application) {
		// RewardedAd.load receives this application context, so init must run before any load.
		context = application.getApplicationContext();
		return this;
	}

	/**
	 * 加载广告（传入Activity界面）
	 * @param activity {@link Activity} Activity界面平台
	 */
	public void loadWithActivity(Activity activity) {

		// The flags are reset before the null check, so a null activity still clears them.
		timedOut = false;
		hasLoaded = false;

		if (activity == null) {
			return;
		}

		this.activity = activity;
		// Refilling from primaryIds makes every call start again at the first configured ID.
		pendingIds.clear();
		pendingIds.addAll(primaryIds);
		loadRewardedAd();
	}

	/**
	 * 设置广告事件监听器
	 *
	 * @param listener 广告事件回调
	 */
	public void setListener(RewardedAdCallback listener) {
		this.listener = listener;
	}

	/**
	 * Checks in order: a fresh stored ad is reported as loaded at once, a load already running is
	 * reported as loading, and otherwise a new load starts. If the queue is empty,
	 * ArrayList.remove(0) throws IndexOutOfBoundsException. The catch then clears isLoading and
	 * passes the placement on to AdCenterManager.
	 */
	public void loadRewardedAd() {
		Log.i("RewardedAd", "loadRewardedAd.");
		if (hasValidAd()) {
			notifyLoaded();
			return;
		}
		Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoading);
		if (isLoading) {
			notifyLoading();
			return;
		}
		isLoading = true;
		notifyLoading();
		try {
			loadPrimaryAd();
		} catch (Exception e) {
			isLoading = false;
			AdCenterManager.getInstance().loadNextRewardedSptwoAd(placementId);
		}
	}

	private void loadPrimaryAd() {
		Log.i("RewardedAd", "loadAd1.");
		// Takes the head of the queue. adId keeps this ID so the callbacks can log and track it.
		adId = pendingIds.remove(0);
		AdCenterLog.info("admob rewarded start load currentAdId=" + adId);
		RewardedAd.load(context, adId, new AdRequest.Builder().build(),
				new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);
						AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassNamerewarded = null , id=" + adId + ",error = " + loadAdError.toString());
						AdCenterLog.info("admob rewarded onAdFailedToLoad isTimeOut=" + timedOut + ",loadAdError=" + loadAdError.toString());
						hasLoaded = true;

						//超时加载，判断当前加载广告是不是超时，
						if (timedOut) {
							timedOut = false;
							return;
						}
						isLoading = false;
						// With IDs [A, B], a failure on A tries B through loadSecondaryAd. With
						// only [A], the placement is handed to AdCenterManager instead.
						if (CollectionUtils.isEmpty(pendingIds)) {
							AdCenterManager.getInstance().loadNextRewardedSptwoAd(placementId);
						} else {
							loadSecondaryAd();
						}
						EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(loadAdError.getCode()), "admob");
					}

					@Override
					public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
						Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);

						primaryAd = rewardedAd;
						// Both ads share fullScreenCallback, so whichever one is dismissed resets
						// the manager's state.
						primaryAd.setFullScreenContentCallback(fullScreenCallback);

						ResponseInfo responseInfo = rewardedAd.getResponseInfo();
						String mediationAdapterClassName = responseInfo.getMediationAdapterClassName();


						if (!TextUtils.isEmpty(mediationAdapterClassName)) {

							AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + mediationAdapterClassName + ", id = " + adId);

						} else {
							AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + adId);
						}


						AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + timedOut + ",currentAdId=" + adId);
						hasLoaded = true;
						//超时加载，判断当前加载广告是不是超时，
						if (timedOut) {
							timedOut = false;
							return;
						}

						isLoading = false;

						// The load time is recorded only here and after a secondary load, which
						// starts the four-hour validity window.
						lastLoadTime = new Date().getTime();
						notifyLoaded();
						EventTracker.getInstance().trackError("rewarded", adId, "admob");
					}
				});
	}

	/**
	 * Loads the next queued ID into secondaryAd. On failure it tries no further IDs: an empty
	 * queue goes to AdCenterManager, and otherwise the listener gets onAdFailedToLoad.
	 */
	private void loadSecondaryAd() {
		Log.i("RewardedAd", "loadAd2.");
		String currentAdId = pendingIds.remove(0);
		this.adId = currentAdId;
		RewardedAd.load(context, currentAdId, new AdRequest.Builder().build(),
				new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
						Log.i("RewardedAd", "loadAd2, onAdLoaded = " + rewardedAd);

						secondaryAd = rewardedAd;
						secondaryAd.setFullScreenContentCallback(fullScreenCallback);
						isLoading = false;
						lastLoadTime = new Date().getTime();
						notifyLoaded();
						EventTracker.getInstance().trackError("rewarded", adId, "admob");
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
						isLoading = false;
						if (CollectionUtils.isEmpty(pendingIds)) {
							AdCenterManager.getInstance().loadNextRewardedSptwoAd(placementId);
						} else {
							notifyLoadFailed();
						}
						EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(loadAdError.getCode()), "admob");
					}
				});
	}

	/**
	 * primaryAd is preferred over secondaryAd. When AdCenterManager reports native ads enabled,
	 * RewardedDialogActivity is started with 6 instead of showing the ad directly. Nothing happens
	 * if no ad is stored or one is already showing.
	 */
	public void showRewardedAd() {
		Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowing);
		if (isShowing) {
			return;
		}
		Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + primaryAd);
		Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + secondaryAd);
		if (primaryAd != null) {
			if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
				RewardedDialogActivity.start(activity, 6);
			} else {
				showPrimaryAd();
			}
		} else if (secondaryAd != null) {
			secondaryAd.show(activity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					Log.i("RewardedAd", "rewardedAd2, onUserEarnedReward.");
					notifyRewardEarned(rewardItem.getAmount());
				}
			});
		}
	}
	/**
	 * Requires primaryAd to be non-null, since it calls show on it without a check.
	 */
	public void showPrimaryAd() {
		primaryAd.show(activity, new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
				Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
				notifyRewardEarned(rewardItem.getAmount());
			}
		});
	}

	public boolean hasValidAd() {
		// Four hours is 4 × 3600 × 1000 = 14,400,000 ms. An ad stored earlier than that counts as
		// absent, so loadRewardedAd fetches a new one.
		return (primaryAd != null || secondaryAd != null) && isWithinHours(4);
	}

	private boolean isWithinHours(long hours) {
		// hours is a long, so the product is computed in long arithmetic and does not overflow
		// int.
		return new Date().getTime() - lastLoadTime < hours * 3600 * 1000;
	}

	private void notifyLoading() {
		Log.i("RewardedAd", "onAdLoading.");
		if (listener != null) {
			listener.onAdLoading();
		}
	}

	private void notifyLoaded() {
		Log.i("RewardedAd", "onAdLoaded.");
		if (listener != null) {
			// Every loaded notification builds a new AdmobAdEntity tagged with placementId as its
			// rewarded type.
			AdEntity adEntity = new AdmobAdEntity();
			adEntity.setRewardedType(placementId);
			listener.onAdLoaded(adEntity);
		}
	}

	private void notifyLoadFailed() {
		Log.i("RewardedAd", "onAdFailedToLoad.");
		if (listener != null) {
			listener.onAdFailedToLoad();
		}
	}

	private void notifyRewardEarned(int amount) {
		Log.i("RewardedAd", "onEarnedReward.");
		if (listener != null) {
			listener.onRewardEarned(amount, placementId);
		}
	}

	public void notifyClosed() {
		Log.i("RewardedAd", "onAdClosed.");
		if (listener != null) {
			listener.onAdClosed(placementId);
		}
	}

	/**
	 * Dismissal drops both ads, even if only one was shown, so the next load starts fresh. A
	 * failure to show runs the same path, so the listener still receives onAdClosed.
	 */
	private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			isShowing = false;
			primaryAd = null;
			secondaryAd = null;
			isLoading = false;
			notifyClosed();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
			onAdDismissedFullScreenContent();
		}

		@Override
		public void onAdShowedFullScreenContent() {
			// isShowing turns true only when the SDK reports the ad on screen, not when show is
			// called.
			isShowing = true;
			if (listener != null) {
				listener.onAdShowed();
			}
		}
	};
}
