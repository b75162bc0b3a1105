/*
 * Shows a yes-or-no dialog before a rewarded ad, with a type taken from the "type" extra,
 * defaulting to 0. Both buttons first ask the dialog to finish, log the click, and then dispatch
 * on the type to one of eleven rewarded-ad manager singletons. Types 1 to 10 each have their own
 * manager, and any other value goes to RewardedAdManager4. Watch calls that manager's show method,
 * and cancel calls its close notification. Exceptions from either are discarded, and back presses
 * are ignored, so a button is the on-screen way out.
 */
package com.vt.lib.adcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.ui.BaseActivity;

import app.ads.RewardedAdManager;
import app.ads.RewardedAdManager2;
import app.ads.RewardedAdManager3;
import app.ads.RewardedAdManager4;
import app.ads.RewardedAdManagerV2;
import app.ads.RewardedAdManager5;
import app.ads.SimpleRewardedAdManager;
import app.ads.RewardedAdManagerPrimary;
import app.ads.RewardedAdManagerSecondary;
import app.ads.AdmobRewardLoader;
import app.ads.AdmobRewardManager;

import app.ads.log.AdCenterLog;

import tracking.ClickTracker;

public class RewardedDialogActivity extends BaseActivity {

    private TextView watchAdButton;
    private TextView cancelButton;
    /**
     * Stays 0 when the extra is missing, and any value outside 1 to 10 routes to
     * RewardedAdManager4 in both click handlers.
     */
    private int rewardType = 0;


    @Override
    public void onBackPressed() {

    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, RewardedDialogActivity.class);
        intent.putExtra("type", type);
        // The type goes under the "type" key, which onCreate reads back.
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_dialog);
        setTitle(null);
        rewardType = getIntent().getIntExtra("type", 0);
        initViews();
    }

    private void initViews() {
        watchAdButton = findViewById(R.id.watch_ad_button);
        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // The dialog is asked to finish before the ad is shown, so it is already leaving
                // when the ad appears.
                finish();
                try{
                    AdCenterLog.info("RewardedDialogActivity  watchad click");
                    // Mapping: 1 is RewardedAdManager3, 2 RewardedAdManager2, 3
                    // RewardedAdManagerV2, 4 RewardedAdManager5, 5 RewardedAdManagerSecondary, 6
                    // RewardedAdManager, 7 AdmobRewardManager, 8 RewardedAdManagerPrimary, 9
                    // SimpleRewardedAdManager and 10 AdmobRewardLoader. The show method name
                    // differs per manager.
                    if(rewardType == 1){
                        RewardedAdManager3.getInstance().showPrimary();
                    }else if(rewardType == 2){
                        RewardedAdManager2.getInstance().showFirstAd();
                    }else if(rewardType == 3){
                        RewardedAdManagerV2.getInstance().showFirstRewardedAd();
                    }else if(rewardType == 4){
                        RewardedAdManager5.getInstance().showFirstAd();
                    }else if(rewardType == 5){
                        RewardedAdManagerSecondary.getInstance().showFirstAd();
                    }else if(rewardType == 6){
                        RewardedAdManager.getInstance().showPrimaryAd();
                    }else if(rewardType == 7){
                        AdmobRewardManager.getInstance().showPrimaryAd();
                    }else if(rewardType == 8){
                        RewardedAdManagerPrimary.getInstance().showFirstAd();
                    }else if(rewardType == 9){
                        SimpleRewardedAdManager.getInstance().showFirstAd();
                    }else if(rewardType == 10){
                        AdmobRewardLoader.getInstance().showAd();
                    }else{
                        RewardedAdManager4.getInstance().showFirstRewardedAd();
                    }

                }catch (Exception e){

                }
            }
        });

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // The same finish-first order as the watch button, so the notification runs while
                // the dialog is closing.
                finish();
                try{
                    AdCenterLog.info("RewardedDialogActivity  cancel click");
                    // Uses the same type-to-manager mapping as the watch button, so each type
                    // notifies the manager it would otherwise show from; adding a type means
                    // extending both chains in step. The notify method name also varies, between
                    // notifyClosed and notifyAdClosed.
                    if(rewardType == 1){
                        RewardedAdManager3.getInstance().notifyClosed();
                    } else if(rewardType == 2){
                        RewardedAdManager2.getInstance().notifyClosed();
                    }else if(rewardType == 3){
                        RewardedAdManagerV2.getInstance().notifyAdClosed();
                    }else if(rewardType == 4){
                        RewardedAdManager5.getInstance().notifyAdClosed();
                    }else if(rewardType == 5){
                        RewardedAdManagerSecondary.getInstance().notifyAdClosed();
                    }else if(rewardType == 6){
                        RewardedAdManager.getInstance().notifyClosed();
                    }else if(rewardType == 7){
                        AdmobRewardManager.getInstance().notifyAdClosed();
                    }else if(rewardType == 8){
                        RewardedAdManagerPrimary.getInstance().notifyAdClosed();
                    }else if(rewardType == 9){
                        SimpleRewardedAdManager.getInstance().notifyAdClosed();
                    }else if(rewardType == 10){
                        AdmobRewardLoader.getInstance().notifyAdClosed();
                    }else{
                        RewardedAdManager4.getInstance().notifyAdClosed();
                    }

                }catch (Exception e){

                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
