/*
 * Shows a waiting screen, then after 1.5 seconds asks either the Facebook or the AdMob
 * interstitial manager to show an ad, passing this activity. It implements AdShowCallback and
 * finishes when told the show succeeded or failed; back presses are ignored meanwhile, and
 * onDestroy cancels a show that has not yet run.
 */
package com.vt.lib.adcenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vt.lib.adcenter.R;

import app.ads.AdmobInterstitialManager;
import callback.AdShowCallback;
import app.ads.log.AdCenterLog;
import facebookads.FacebookInterstitialManager;

public class AdPreparingActivity extends BaseActivity implements AdShowCallback {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Context context){
        Intent intent = new Intent(context, AdPreparingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onShowSuccess() {
        finish();
    }

    @Override
    public void onShowFailed() {
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts keeps the delayed show from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        if(getIntent()==null){
            finish();
            return;
        }
        // A missing extra reads as 0, which takes the AdMob branch.
        final int fromKey=getIntent().getIntExtra("INTENT_FROM_KEY",0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2 marks a request coming from the Facebook interstitial
                if(fromKey==2){
                    AdCenterLog.info("AdPreparingActivity  facebook interstitial show");
                    FacebookInterstitialManager.getInstance().show(AdPreparingActivity.this);

                }else{
                    AdCenterLog.info("AdPreparingActivity  admob interstitial show");
                    AdmobInterstitialManager.getInstance().show(AdPreparingActivity.this);
                }
            }
        },1500);
    }
}
