/*
 * Hosts the template category screen: onCreate inflates the layout, hides the action bar, puts a
 * TemplateFragment into content_frame and passes this activity to the ad manager, and onDestroy
 * clears that reference. On each onStart, unless vipStatus is "yes", a rewarded-ad listener is set
 * and the template-list rewarded ad is requested if none is cached. Rewarded failure and close
 * events are forwarded to the interstitial controller's state listener.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ad.InterstitialAdController;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import config.AppConfig;
import tracking.ClickTracker;

public class TemplateActivity extends BaseActivity {

    private FrameLayout contentFrame;

    private void initAd() {
         AdCenterManager.getInstance().setApplovinActivity(this);
    }

    private void loadRewardAd() {
        // The listener is set again on each onStart, replacing the previous one; failure reports
        // onRewarded and close reports onClosed to the interstitial controller's listener when one
        // is set, and other events are ignored.
        AdCenterManager.getInstance().setRewardedListener(new AdCenterManager.RewardedListener() {
            @Override
            public void onRewardedFailed(int errorCode) {
                if (InterstitialAdController.getInstance().getAdStateListener() != null) {
                    InterstitialAdController.getInstance().getAdStateListener().onRewarded();
                }
            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedLoaded(AdEntity adEntity) {

            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedClosed() {
                if (InterstitialAdController.getInstance().getAdStateListener() != null) {
                    InterstitialAdController.getInstance().getAdStateListener().onClosed();
                }
            }

            @Override
            public void onRewardedDismissed() {

            }
        });
        // Fill and load run only when nothing is cached for this placement, so coming back to the
        // screen does not request a second ad.
        if (!AdCenterManager.getInstance().isRewardedCached(AdRewardedType.TEMPLATE_LIST_CLICK.getType())) {
             AdCenterManager.getInstance().fillRewardedList(AdRewardedType.TEMPLATE_LIST_CLICK.getType());
             AdCenterManager.getInstance().loadRewardedAdPosition(AdRewardedType.TEMPLATE_LIST_CLICK.getType());
        }


    }


    private void initFragment() {
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        findViewById(R.id.tv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        TemplateFragment menuFragment = new TemplateFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment content_frame holds for this new one.
        transaction.replace(R.id.content_frame, menuFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_list);
        getSupportActionBar().hide();
        initFragment();
        initAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!AppConfig.vipStatus.equals("yes")){
            loadRewardAd();
        }

    }

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Clears the ad manager's reference to this activity so it is not kept after destruction.
         AdCenterManager.getInstance().setApplovinActivity(null);
    }
}
