/*
 * Shows a full-screen native ad at app open. It asks for portrait orientation except on Android
 * 8.0. The screen is branded with a background, icon, title and optional frame taken from
 * AdCenterManager's ad info listener. onCreate inflates the layout, then initViews binds the
 * branding and the close handler, and only then does addAdView render the stored app-open native
 * ad into the container. Back presses are ignored, so the close area is the on-screen way out. It
 * clears the open-ad-showing flag and fires the open-ads callback, while onDestroy separately
 * clears the app-open-native-showing flag.
 */
package com.vt.lib.adcenter.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.ui.BaseActivity;
import com.vt.lib.adcenter.view.CustomBigNativeAdView;
import com.vt.lib.adcenter.view.MVMMainNativeAdView;
import com.vt.lib.adcenter.view.VEAppOpenNativeAdView;

import tracking.ClickTracker;

public class AppOpenNativeActivity extends BaseActivity {

    private ImageView backgroundImage;
    private ImageView iconImage;
    private ImageView frameImage;
    private TextView titleText;
    private LinearLayout adContainer;
    private TextView hintText;
    private RelativeLayout closeLayout;

    /**
     * The empty override swallows the back key, so this ad can't be dismissed that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No orientation request on Android 8.0
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_app_open_native);
        // initViews must run before addAdView, because addAdView adds into adContainer, which
        // initViews assigns; swapping them would add to a null container.
        initViews();
        addAdView();
    }

    private void addAdView() {
        // Layout type 3 uses MVMMainNativeAdView, 7 uses VEAppOpenNativeAdView, and any other
        // value falls through to CustomBigNativeAdView. Each renders the same getAppOpenNativeAd()
        // through its own method name, and each view is built from the application context rather
        // than this activity.
        if(AdCenterManager.getInstance().getAdLayoutType() == 3){
            MVMMainNativeAdView adView = new MVMMainNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.renderAd(AdCenterManager.getInstance().getAppOpenNativeAd());
            adContainer.addView(adView);
        }else if(AdCenterManager.getInstance().getAdLayoutType() == 7){
            VEAppOpenNativeAdView adView = new VEAppOpenNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.renderNativeAd(AdCenterManager.getInstance().getAppOpenNativeAd());
            adContainer.addView(adView);
        }else{
            CustomBigNativeAdView adView = new CustomBigNativeAdView(AdCenterManager.getInstance().getApplication().getApplicationContext());
            adView.populateNativeAd(AdCenterManager.getInstance().getAppOpenNativeAd());
            adContainer.addView(adView);
        }
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        hintText = findViewById(R.id.hint_text);

        // INVISIBLE rather than GONE keeps the hint's space in the layout, so the screen does not
        // shift between the two states.
        if(AdCenterManager.getInstance().isInitialized()){
            hintText.setVisibility(View.VISIBLE);
        }else{
            hintText.setVisibility(View.INVISIBLE);
        }

        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // finish() only requests closing, so the flag reset and callback below still run
                // in this click, after the activity has been asked to leave.
                finish();
                AdCenterManager.getInstance().setOpenAdShowing(false);
                AdCenterManager.getInstance().invokeOpenAdsCallback();
            }
        });

        backgroundImage = findViewById(R.id.background_image);
        backgroundImage.setBackgroundResource(AdCenterManager.getInstance().getAdInfoListener().getBackgroundResId());

        iconImage = findViewById(R.id.icon_image);
        iconImage.setImageResource(AdCenterManager.getInstance().getAdInfoListener().getIconResId());

        titleText = findViewById(R.id.title_text);
        titleText.setText(AdCenterManager.getInstance().getAdInfoListener().getTitle());

        frameImage = findViewById(R.id.frame_image);
        // A zero resource id means no frame, and the frame then keeps whatever the layout gives
        // it; the getter is called twice, once for the check and once for the value.
        if(AdCenterManager.getInstance().getAdInfoListener().getFrameBackgroundResId() != 0){
            frameImage.setBackgroundResource(AdCenterManager.getInstance().getAdInfoListener().getFrameBackgroundResId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the one after the close click, so this flag is reset
        // even though the close handler only clears the open-ad-showing flag.
        AdCenterManager.getInstance().setAppOpenNativeShowing(false);
    }

}
