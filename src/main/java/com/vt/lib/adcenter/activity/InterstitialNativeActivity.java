/*
 * Shows a native ad in interstitial form, choosing one of six stored ads by an integer type passed
 * through the "type" extra. The static start method packs the type, and onCreate reads it back,
 * defaulting to 4. The same value drives both addAdView and the close handler. Back presses are
 * ignored. Closing finishes the screen and asks AdCenterManager to reload the slot that matches
 * the type, and types outside 4 to 9 get neither an ad view nor a reload.
 */
package com.vt.lib.adcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.ui.BaseActivity;
import com.vt.lib.adcenter.view.InterstitialNativeAdView;

import tracking.ClickTracker;

public class InterstitialNativeActivity extends BaseActivity {

    private LinearLayout closeLayout;
    /**
     * Type code from 4 to 9, read once in onCreate and shared by addAdView and the close click, so
     * the ad shown and the slot reloaded always agree.
     */
    private int adType;


    private LinearLayout adContainer;

    @Override
    public void onBackPressed() {

    }

    /**
     * The type goes under the "type" key, which onCreate reads; callers must pass a value from 4
     * to 9 to get an ad.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, InterstitialNativeActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_native);
        // A missing extra falls back to 4, the slot served by getSpecificInterNativeAd().
        adType = getIntent().getIntExtra("type", 4);
        initViews();
        // initViews has to run first, since it assigns adContainer, which addAdView fills.
        addAdView();
    }

    private void addAdView() {
        // Mapping: 4 is specific, 5 spone, 6 spthree, 7 standard, 8 sptwo and 9 spfour. Every
        // branch builds the same view class from the application context and only the getter
        // differs, and any other type adds nothing, leaving an empty but closable screen.
        if(adType == 4){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getSpecificInterNativeAd());
            adContainer.addView(adView);
        }else if(adType == 5){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getSponeInterNativeAd());
            adContainer.addView(adView);
        }else if(adType == 6){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getSpthreeInterNativeAd());
            adContainer.addView(adView);
        }else if(adType == 7){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getStandardInterNativeAd());
            adContainer.addView(adView);
        }else if(adType == 8){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getSptwoInterNativeAd());
            adContainer.addView(adView);
        }else if(adType == 9){
            InterstitialNativeAdView adView = new InterstitialNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.bindAd(AdCenterManager.getInstance().getSpfourInterNativeAd());
            adContainer.addView(adView);
        }
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);

        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // The screen is asked to finish before the reload starts, so the reload begins as
                // the activity is leaving.
                finish();
                // Reload the ad slot matching the shown type
                if(adType == 4){
                    AdCenterManager.getInstance().reloadRewardedSpecificAd("");
                }else if(adType == 5){
                    AdCenterManager.getInstance().reloadRewardedSponeAd("");
                }else if(adType == 8){
                    AdCenterManager.getInstance().reloadRewardedSptwoAd("");
                }else if(adType == 6){
                    AdCenterManager.getInstance().reloadRewardedSpthreeAd("");
                }else if(adType == 9){
                    AdCenterManager.getInstance().reloadRewardedSpfourAd("");
                }else if(adType == 7){
                    AdCenterManager.getInstance().reloadRewardedStandardAd("");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
