// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (play-services-ads 20-22; not served):
// loads from its unit id on the main looper; show reports shown, reward (one item), dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    /**
     * Fixed at type "reward", amount 1; the SDK takes these from the ad unit.
     */
    private final RewardItem rewardItem = new RewardItem("reward", 1);
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = AdStandIn.responseInfo(this);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        final LoadAdError error = AdStandIn.checkUnitId(adUnitId);
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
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
     * Displays nothing: unlike the SDK, the reward and dismissal follow at once with no user
     * watching.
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
