/*
 * Runs the home screen and sends each menu tap through HomePresenter, after translating view ids
 * into action ids. Users who are not VIP get a native ad, and a floating limited-time-offer button
 * shows a countdown and a swinging fire icon until the timer reaches zero. onCreate builds the
 * views before the presenter. onResume refreshes the rating prompt, the red dot and the billing
 * connection, and onPause releases the presenter. Main-thread EventBus events update the VIP card,
 * the VIP icon and the red dot. A back press asks for confirmation in an exit dialog before
 * finishing.
 */
package com.evvedor.slideshow.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import analytics.VipPageEvents;

import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.RefreshTokenAndUpgradeActivity;
import com.evvedor.slideshow.googleplay.BillingManager;
import com.evvedor.slideshow.view.ExitDialog;
import com.evvedor.slideshow.vip.DiscountVipActivity;
import com.evvedor.slideshow.vip.LimitTimeOfferTimer;
import com.evvedor.slideshow.vip.VipEvent;
import com.vt.lib.adcenter.AdCenterManager;

import app.ad.AdInitializer;

import app.home.HomePresenter;

import app.photo.load.MediaScanHelper;

import app.selection.SelectionState;

import config.AppConfig;

import config.Constants;

import events.ChangeNotifier;
import events.NativeRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tracking.ClickTracker;

import app.net.interceptor.MainView;

import app.util2.TimeFormatter;
import app.util2.Log2;
import app.util2.PermissionHelper;
import app.util2.ErrorLogger;

public class MainActivity extends RefreshTokenAndUpgradeActivity implements MainView {
    private HomePresenter mainPresenter;
    private ImageView redDotView;
    private LinearLayout mainAdContainer;
    private ImageView vipIcon;
    private ImageView settingsButton;
    private CardView vipCard;
    private ExitDialog exitDialog;
    private boolean firstShow = true;
    /**
     * Held so onDestroy can cancel the infinitely repeating swing animation; otherwise the
     * animator would keep running after the activity is gone.
     */
    private ValueAnimator fireAnimator;

    /**
     * Views must exist before the presenter and the timer observer, because both the observer and
     * the click listener touch views found by id.
     */
    private void init() {
        initViews();
        initPresenter();
        fetchPushToken();
        // Consent is requested at startup, before the reward ad is requested at the end of init.
        AdInitializer.requestConsentInfo(this);
        if (Constants.DEBUG) {
            AppLovinSdk.getInstance(this).showMediationDebugger();
        }

        TextView timeText = findViewById(R.id.time_text);
        findViewById(R.id.floating).setOnClickListener(this::onFloatingClick);
        // The observer is bound to this activity's lifecycle, so updates stop when it is
        // destroyed, and no manual removal is needed.
        LimitTimeOfferTimer.getInstance().remainingTime.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long remainingTime) {
                timeText.setText(TimeFormatter.formatDuration(remainingTime));
                // At or below zero the offer has expired, so the floating button hides; any
                // positive remainder shows it again, so it reappears if the timer is restarted.
                if (remainingTime <= 0) {
                    findViewById(R.id.floating).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.floating).setVisibility(View.VISIBLE);

                }

                View floatingView = findViewById(R.id.fire_icon);
                // the transient state marks that the swing animation is already running
                if (!floatingView.hasTransientState()) {
                    floatingView.setHasTransientState(true);
                    // Swings the icon between -15 and 15 degrees; with 200 ms per sweep and
                    // REVERSE mode, one full back-and-forth takes 400 ms, repeating forever.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(-15, 15);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            floatingView.setRotation(value * 1f);
                        }
                    });
                    valueAnimator.setDuration(200);
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    valueAnimator.start();
                    // Only the first run through the transient-state check creates an animator, so
                    // this field ends up holding at most one instance.
                    fireAnimator = valueAnimator;
                }
            }
        });

        mainPresenter.showRewardAd();
    }

    /**
     * Selection counts are loaded only when storage write permission is already held, because
     * loading them reads local media.
     */
    private void initPresenter() {
        mainPresenter = new HomePresenter(this);
        mainPresenter.init();
        if (PermissionHelper.hasWriteStoragePermission(this)) {
            SelectionState.getInstance().loadCount();
        }
    }

    private void fetchPushToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult();
                    }
                });
    }

    /**
     * setContentView must come first so the lookups below find views, and mainAdContainer must be
     * assigned before loadMainAd uses it.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        vipCard = findViewById(R.id.vip_guid);
        mainAdContainer = findViewById(R.id.ad_container);
        loadMainAd();
        findViewById(R.id.video_btn).setOnClickListener(clickListener);
        findViewById(R.id.music_video).setOnClickListener(clickListener);
        findViewById(R.id.slideshow).setOnClickListener(clickListener);
        findViewById(R.id.template).setOnClickListener(clickListener);
        findViewById(R.id.vip).setOnClickListener(clickListener);
        findViewById(R.id.more_tools).setOnClickListener(clickListener);
        findViewById(R.id.welcome_text).setOnClickListener(clickListener);
        redDotView = findViewById(R.id.menu_red_dot);
        // The same vip view serves both as a menu button and as the icon that onVipEvent swaps
        // between active and inactive images.
        vipIcon = findViewById(R.id.vip);
        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(clickListener);

    }

    /**
     * Logs the floating click and opens the discount page, passing the source tag
     * ActivityFloating.
     */
    private void onFloatingClick(View view) {
        ClickTracker.trackClick(view);

        VipPageEvents.activityFloatingClick();

        DiscountVipActivity.start(this, "ActivityFloating");

    }

    /**
     * Every menu button shares this listener, which tracks the tap and hands the translated action
     * id to the presenter; taps can only arrive after init has created the presenter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            mainPresenter.onMenuItemSelected(toMenuAction(v.getId()));
        }
    };

    /**
     * The buttons carry their view ids, while HomePresenter switches on its action ids. An id
     * with no action (settings) passes through and opens nothing.
     */
    private static int toMenuAction(int viewId) {
        // For example, tapping welcome_text reaches the presenter as action_buy_vip.
        if (viewId == R.id.slideshow) return R.id.action_sys_photo;
        if (viewId == R.id.template) return R.id.action_photo_video;
        if (viewId == R.id.music_video) return R.id.action_music_video;
        if (viewId == R.id.video_btn) return R.id.action_local_video;
        if (viewId == R.id.more_tools) return R.id.action_other_app;
        if (viewId == R.id.vip) return R.id.action_vip_pro;
        if (viewId == R.id.welcome_text) return R.id.action_buy_vip;
        return viewId;
    }

    /**
     * The ad loads only for users who are not VIP and only when AdInitializer reports the
     * main-page ad is due; removeAllViews clears any earlier ad first, so ads never stack.
     */
    private void loadMainAd() {
        if (!AppConfig.vipStatus.equals("yes") && AdInitializer.isMainPageNativeAdDue()) {
            mainAdContainer.removeAllViews();
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.MAIN_VIEW.getType(), mainAdContainer,
                    new AdCenterManager.NativeLayoutListener() {
                        @Override
                        public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                            Log2.d("adcenter showMainAd loadSuccess");
                        }

                        @Override
                        public void onNativeLayoutFailed(LinearLayout linearLayout) {
                            Log2.d("adcenter showMainAd loadFail");
                        }
                    });
        }
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeRefreshIntervalEvent(NativeRefreshEvent event) {
    }

    @Override
    public Activity getActivity() {
        return MainActivity.this;
    }

    /**
     * Called on each resume and on each ChangeNotifier event, so the dot follows the current
     * changed flag of SelectionState.
     */
    private void updateRedDot() {
        if (SelectionState.getInstance().isChanged()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalNewEvent(ChangeNotifier changeNotifier) {
        updateRedDot();
    }

    /**
     * Any earlier dialog is dismissed before a new one is built, so only one exit dialog is ever
     * on screen. The activity finishes only through the confirm callback.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = new ExitDialog(this);
        // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is drawn.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        exitDialog.setOnConfirmListener(new ExitDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });

        exitDialog.show();
        WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
        exitDialog.getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    /**
     * A value of yes hides the VIP promotion card with INVISIBLE, which keeps its layout space,
     * and switches to the active icon; any other value restores both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        if (event.getValue().equals("yes")) {
            vipCard.setVisibility(View.INVISIBLE);
            vipIcon.setImageResource(R.mipmap.home_icon_vip_active);
        } else {
            vipIcon.setImageResource(R.mipmap.home_icon_vip);
            vipCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the endless animator, clears the in-main flag and resets the interstitial index in
     * the shared ad manager, then frees Glide's memory cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fireAnimator != null) {
            fireAnimator.cancel();
        }
        AdCenterManager.getInstance().setInMain(false);
        AdCenterManager.getInstance().resetInterstitialIndex();
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is released on every pause, not only on destroy, so it must be able to
        // resume work after onResume.
        mainPresenter.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPresenter.showRatingIfNeeded();
        updateRedDot();
        // A failure to start the billing connection is logged, not thrown, so an error in billing
        // cannot crash the resume.
        try {
            BillingManager.getInstance().startConnection(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Photos are fetched on each start, so media added while the app was in the background
        // gets picked up.
        MediaScanHelper.fetchPhotos(getApplicationContext(), null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Glide's memory cache is cleared whenever the screen is hidden, which trades reload time
        // for memory while in the background.
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }
}
