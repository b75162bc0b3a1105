/*
 * Counts down before showing a rewarded interstitial ad chosen by the "type" extra. onCreate reads
 * the type and calls startCountdown, which wires the cancel button, applies an optional background
 * and starts a one-second CountDownTimer whose ticks rewrite the button label. When the timer runs
 * out, the screen finishes and shows the ad from one of eleven manager singletons. Cancelling
 * instead stops the timer, finishes and sends the matching close notification. The countDownTimer
 * field is shared by the cancel click and onDestroy so the ad can't be shown after the screen goes
 * away. Back presses are ignored.
 */
package com.vt.lib.adcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.ui.BaseActivity;

import app.ads.RewardedInterstitialAdManager;
import app.ads.RewardedInterstitialIndependAdManager;
import app.ads.RewardedInterstitialManager;
import app.ads.RewardedInterstitialAdManager2;
import app.ads.RewardedInterstitialAdLoader;
import app.ads.RewardedInterstitialAdManager3;
import app.ads.RewardedInterstitialAdManager4;
import app.ads.RewardedInterstitialAdManagerV2;
import app.ads.AdmobRewardedInterstitialManager;
import app.ads.RewardedInterstitialManager2;
import app.ads.StandardRewardedInterstitialManager;

import app.ads.log.AdCenterLog;

import tracking.ClickTracker;

public class RewardedPrepareActivity extends BaseActivity {

    private TextView cancelText;
    /**
     * Set when the countdown starts, and cancelled and nulled by the cancel click so onDestroy's
     * null check skips it. After a natural finish it stays set, and cancelling it again in
     * onDestroy has no effect on a finished timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Types 1 to 10 each pick a manager, and 0, the default, or any other value uses
     * RewardedInterstitialAdManager.
     */
    private int rewardType = 0;

    @Override
    public void onBackPressed() {

    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, RewardedPrepareActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_prepare);
        rewardType = getIntent().getIntExtra("type", 0);
        // The countdown starts straight away, with no wait for user input.
        startCountdown();


    }

    /**
     * Also wires the cancel button. The timer runs getPrepareCountdownSeconds() seconds and ticks
     * once per second; for example, 3 gives 3000 ms.
     */
    private void startCountdown() {
        cancelText = findViewById(R.id.cancel_button);
        cancelText.setOnClickListener(this::onCancelClick);

        // A zero id means no custom background, so the button keeps the layout's own.
        if(AdCenterManager.getInstance().getCancelButtonBackground() != 0){
            cancelText.setBackgroundResource(AdCenterManager.getInstance().getCancelButtonBackground());
        }

        // Shows the rewarded ad once the countdown runs out
        countDownTimer = new CountDownTimer(AdCenterManager.getInstance().getPrepareCountdownSeconds() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds the remaining time up: 2999 ms left shows 3 and
                // 999 ms left shows 1, so the label never reads 0 while the timer is running.
                cancelText.setText(String.format(getString(R.string.rewarded_countdown), millisUntilFinished / 1000 + 1L));
            }

            @Override
            public void onFinish() {
                // Finish is requested before the ad is shown, so the prepare screen is leaving as
                // the ad opens.
                finish();
                try{
                    AdCenterLog.info("RewardedPrepareActivity  CountDownTimer onFinish");
                    // Mapping: 1 is RewardedInterstitialIndependAdManager, 2
                    // StandardRewardedInterstitialManager, 3 RewardedInterstitialManager, 4
                    // RewardedInterstitialAdManager2, 5 RewardedInterstitialAdManager4, 6
                    // RewardedInterstitialManager2, 7 AdmobRewardedInterstitialManager, 8
                    // RewardedInterstitialAdManager3, 9 RewardedInterstitialAdLoader and 10
                    // RewardedInterstitialAdManagerV2.
                    if(rewardType == 1){
                        RewardedInterstitialIndependAdManager.getInstance().showAd();
                    }else if(rewardType == 2){
                        StandardRewardedInterstitialManager.getInstance().showAd();
                    }else if(rewardType == 3){
                        RewardedInterstitialManager.getInstance().showAd();
                    }else if(rewardType == 4){
                        RewardedInterstitialAdManager2.getInstance().showAd();
                    }else if(rewardType == 5){
                        RewardedInterstitialAdManager4.getInstance().showAd();
                    }else if(rewardType == 6){
                        RewardedInterstitialManager2.getInstance().showAd();
                    }else if(rewardType == 7){
                        AdmobRewardedInterstitialManager.getInstance().showAd();
                    }else if(rewardType == 8){
                        RewardedInterstitialAdManager3.getInstance().showAd();
                    }else if(rewardType == 9){
                        RewardedInterstitialAdLoader.getInstance().showRewardedAd();
                    }else if(rewardType == 10){
                        RewardedInterstitialAdManagerV2.getInstance().showRewardedAd();
                    }else{
                        RewardedInterstitialAdManager.getInstance().showAd();
                    }

                }catch (Exception e){
                    // Unlike the dialog screen, a failed show is printed rather than dropped
                    // silently.
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private void onCancelClick(View view) {
        ClickTracker.trackClick(view);
        // The timer is cancelled before finishing, so onFinish can't also fire and show the ad
        // after the user declined.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        finish();
        try{
            AdCenterLog.info("RewardedPrepareActivity  cancel click");
            // Same type-to-manager mapping as onFinish, so each type notifies the manager it would
            // otherwise show from. The notify name varies, between notifyClosed and
            // notifyAdClosed, per manager.
            if(rewardType == 1){
                RewardedInterstitialIndependAdManager.getInstance().notifyAdClosed();
            }else if(rewardType == 2){
                StandardRewardedInterstitialManager.getInstance().notifyAdClosed();
            }else if(rewardType == 3){
                RewardedInterstitialManager.getInstance().notifyClosed();
            }else if(rewardType == 4){
                RewardedInterstitialAdManager2.getInstance().notifyAdClosed();
            }else if(rewardType == 5){
                RewardedInterstitialAdManager4.getInstance().notifyAdClosed();
            }else if(rewardType == 6){
                RewardedInterstitialManager2.getInstance().notifyAdClosed();
            }else if(rewardType == 7){
                AdmobRewardedInterstitialManager.getInstance().notifyClosed();
            }else if(rewardType == 8){
                RewardedInterstitialAdManager3.getInstance().notifyClosed();
            }else if(rewardType == 9){
                RewardedInterstitialAdLoader.getInstance().notifyAdClosed();
            }else if(rewardType == 10){
                RewardedInterstitialAdManagerV2.getInstance().notifyAdClosed();
            }else{
                RewardedInterstitialAdManager.getInstance().notifyAdClosed();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving while the timer still runs, for example when the system destroys the
        // activity. Without this, onFinish could still call finish() and show an ad after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
