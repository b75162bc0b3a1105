// Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd (play-services-ads 20-22; not served):
// loads from its unit id on the main looper; show reports shown, reward (one item), dismissed.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    /**
     * Fixed at type "reward", amount 1; the SDK takes these from the ad unit.
     */
    private final RewardItem rewardItem = new RewardItem("reward", 1);
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = AdStandIn.responseInfo(this);
    }

    /**
     * Fetches nothing; unlike the SDK, it posts a fresh ad.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedInterstitialAdLoadCallback loadCallback) {
        final LoadAdError error = AdStandIn.checkUnitId(adUnitId);
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new RewardedInterstitialAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /**
     * Displays nothing: unlike the SDK, reward and dismissal follow at once.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        boolean again = shown;
        shown = true;
        AdStandIn.showFullScreen(again, fullScreenContentCallback, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(rewardItem);
            }
        });
    }
}
