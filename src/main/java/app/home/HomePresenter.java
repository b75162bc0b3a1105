/*
 * Drives the home screen for a MainView host. init starts ad preloads, remote config, the storage
 * permission request, and delayed splash and upgrade prompts. onMenuItemSelected turns menu taps
 * into a numeric code in pendingAction and routes it through runActionOrAd. That method either
 * runs dispatchPendingAction at once or shows a rewarded ad first. When an ad is shown, the
 * callbacks registered by showRewardAd run the stored action after the ad closes or is cancelled.
 * Actions that need storage check permission again at dispatch time.
 */
package app.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import analytics.MainPageEvents;

import app.ad.AdInitializer;
import app.ad.InterstitialAdController;

import app.util2.AppPrefs;
import app.util2.AppPreferences;
import app.util2.Log2;
import app.util2.MarketLauncher;
import app.util2.PermissionHelper;
import app.util2.ToastUtils2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.main.FamilyAppsActivity;
import com.evvedor.slideshow.main.MusicVideoActivity;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.ptv.v.TemplateActivity;
import com.evvedor.slideshow.upgrade.view.UpgradeDialog;
import com.evvedor.slideshow.video.LocalVideoActivity;
import com.evvedor.slideshow.view.RatingDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.vt.lib.adcenter.AdCenterManager;

import config.VideoConfig;

import app.net.interceptor.MainView;

import config.AppConfig;

import tasks.StartupTask;

import config.Constants;

import events.SplashFinishEvent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class HomePresenter {
    /**
     * Action code read by dispatchPendingAction: 1 photo picker, 2 templates, 3 recent photos, 4
     * local videos, 5 music video, 6 family apps, and any other value runs nothing. It starts at 1
     * and is overwritten on each menu tap, so a deferred dispatch runs the last action tapped.
     */
    private int pendingAction = 1;
    private boolean vipEnabled;
    /**
     * Holds the most recently built upgrade dialog and is replaced each time a prompt is shown.
     */
    private UpgradeDialog upgradeDialog;
    private FirebaseRemoteConfig remoteConfig;

    private MainView host;

    public HomePresenter(MainView host) {
        this.host = host;
    }

    /**
     * Returns true when write storage is already granted. Otherwise it fires the permission
     * request and returns false without waiting for the answer, so callers abort and the user must
     * tap again after granting.
     */
    private boolean ensureStoragePermission() {
        boolean hasPermission = PermissionHelper.hasWriteStoragePermission(host.getActivity());
        if (hasPermission) return true;

        PermissionHelper.requestWriteStoragePermission(host.getActivity());
        return false;
    }

    /**
     * Waits one second on the main looper, then reads the upgrade mode from prefs. "manual" shows
     * a dismissable dialog at most once per 120 hours, "force" shows a non-cancelable one, and any
     * other value shows nothing.
     */
    private void showUpgradePrompt() {
        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String upgradeMode = AppPrefs.getInstance().getConfigAppVersionUpgrade();

                if ("manual".equals(upgradeMode)) {
                    long currentTime = System.currentTimeMillis();
                    long interval = currentTime - AppPrefs.getInstance().getConfigUpgradeLastTime();
                    // The throttle is 60*60*1000*120 = 432,000,000 ms. For example, a dialog last
                    // shown 100 hours ago gives 360,000,000 ms, so nothing appears; after 121
                    // hours it shows and the new time is stored.
                    if (interval >= (60 * 60 * 1000 * 120)) { // 120 hours
                        upgradeDialog = new UpgradeDialog(host.getActivity())
                                .setContentText(host.getActivity().getResources().getString(R.string.upgrade_tips_manual))
                                .setCancelText(host.getActivity().getResources().getString(R.string.cancel))
                                .setConfirmText(host.getActivity().getResources().getString(R.string.upgrade_btn_confirm_text))
                                .setCancelListener(new UpgradeDialog.CancelListener() {
                                    @Override
                                    public void onCancel(UpgradeDialog d) {
                                        if (d.isShowing()) {
                                            d.dismiss();
                                        }
                                    }
                                }).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(UpgradeDialog d) {
                                        if (d.isShowing()) {
                                            d.dismiss();
                                        }
                                        MarketLauncher.openMarket(host.getActivity(), host.getActivity().getPackageName());
                                    }
                                });
                        upgradeDialog.show();
                        // The time is stored only when the dialog is actually shown, so the
                        // 120-hour window counts from the last display.
                        AppPrefs.getInstance().setConfigUpgradeLastTime(currentTime);
                    }
                } else if ("force".equals(upgradeMode)) {
                    // In forced mode, cancelling finishes the activity. Confirming opens the store
                    // without dismissing the dialog.
                    upgradeDialog = new UpgradeDialog(host.getActivity())
                            .setContentText(host.getActivity().getResources().getString(R.string.upgrade_tips_force))
                            .setCancelText(host.getActivity().getResources().getString(R.string.upgrade_btn_cancel))
                            .setConfirmText(host.getActivity().getResources().getString(R.string.upgrade_btn_confirm_text))
                            .setCancelable2(false)
                            .setCancelListener(new UpgradeDialog.CancelListener() {
                                @Override
                                public void onCancel(UpgradeDialog d) {
                                    host.getActivity().finish();
                                }
                            }).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(UpgradeDialog d) {
                                    MarketLauncher.openMarket(host.getActivity(), host.getActivity().getPackageName());
                                }
                            });
                    upgradeDialog.show();
                }
            }
        }, 1000);
    }

    private void openLocalVideos() {
        LocalVideoActivity.start(host.getActivity());
    }

    private void openPhotoSelect() {
        MainPageEvents.onRecentPhotoClick();
        PhotoActivity.startPhotos(host.getActivity(), 1);
    }

    private void openPhotoPicker() {
        PhotoActivity.startPhotoVideo(host.getActivity(), 0);
    }

    /**
     * Only applies the minimum fetch interval and the XML defaults; no fetch or activate is
     * started here.
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Constants.REMOTE_CONFIG_FETCH_INTERVAL.intValue())
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void handlePhotoAction() {
        if (!ensureStoragePermission()) {
            ToastUtils2.showToast(R.string.str_permission_read_write_external_storage);
            return;
        }
        openPhotoPicker();
        MainPageEvents.onPhotoClick();
    }

    private void handleRecentPhotos() {
        if (!ensureStoragePermission()) {
            ToastUtils2.showToast(R.string.str_permission_read_write_external_storage);
            return;
        }
        openPhotoSelect();
    }

    /**
     * Runs the action stored in pendingAction. Then, for non-VIP users, it preloads a rewarded ad
     * so that a later tap can find one ready.
     */
    private void dispatchPendingAction() {
        if (pendingAction == 1) {
            handlePhotoAction();
        } else if (pendingAction == 2) {
            openTemplates();
        } else if (pendingAction == 3) {
            handleRecentPhotos();
        } else if (pendingAction == 4) {
            handleLocalVideoAction();
        } else if (pendingAction == 5) {
            host.getActivity().startActivity(new Intent(host.getActivity(), MusicVideoActivity.class));
            MainPageEvents.onMusicVideoClick();
        } else if (pendingAction == 6) {
            host.getActivity().startActivity(new Intent(host.getActivity(), FamilyAppsActivity.class));
            MainPageEvents.onFamilyAppsClick();
            MainPageEvents.onItemClick("FamilyApps");
        }

        if (!AppPrefs.getInstance().isVip()) {
            InterstitialAdController.getInstance().preloadMainOptRewarded();
        }
    }

    /**
     * With ads disabled, the action runs at once. If a rewarded ad is ready and the user is not
     * VIP, the ad is shown and the action is not run here; the callbacks set in showRewardAd call
     * dispatchPendingAction on close or cancel. Otherwise the action runs now and a rewarded ad is
     * preloaded.
     */
    private void runActionOrAd() {
        if (!AdInitializer.isAdEnabled()) {
            dispatchPendingAction();
            return;
        }
        if (InterstitialAdController.getInstance().isMainOptRewardedReady() && !AppPrefs.getInstance().isVip()) {
            InterstitialAdController.getInstance().showRewardedAd(host.getActivity(), null);
        } else {
            dispatchPendingAction();
            InterstitialAdController.getInstance().preloadMainOptRewarded();
        }
    }

    private void openVip() {
        VipActivity.start(host.getActivity(), "VipIcon");
    }

    private void openTemplates() {
        // vipStatus is compared as a string, and only "yes" is reported as VIP in the analytics
        // event.
        if (AppConfig.vipStatus.equals("yes")) {
            MainPageEvents.onTemplateClick(true);
        } else {
            MainPageEvents.onTemplateClick(false);
        }
        com.evvedor.slideshow.ptv.v.TemplateActivity.launch(host.getActivity());
    }

    private void handleLocalVideoAction() {
        if (!ensureStoragePermission()) {
            ToastUtils2.showToast(R.string.str_permission_read_write_external_storage);
            return;
        }
        openLocalVideos();
        MainPageEvents.onLocalVideoClick();
    }

    /**
     * Startup runs optional native ad preloads, then remote config setup, then either a storage
     * permission request or, when permission is already granted and enabled in prefs, the startup
     * task. The splash-finish event posts after 500 ms and the upgrade prompt after 1000 ms, so
     * the splash ends first.
     */
    public void init() {
        if (AppPrefs.getInstance().isMvmClientPreloadNativeAd()) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.LOCAL_VIDEO.getType(), null);
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.PHOTO_SELECT_RECENT.getType(), null);
        }

        initRemoteConfig();

        // StartupTask runs only if permission is already granted at this call; a grant that
        // arrives later does not start it from here.
        boolean hasPermission = PermissionHelper.hasWriteStoragePermission(host.getActivity());
        if (!hasPermission) {
            PermissionHelper.requestWriteStoragePermission(host.getActivity());
        } else {
            AppPreferences prefs = new AppPreferences(host.getActivity());
            if (prefs.startupTaskEnabled().get()) {
                new StartupTask().run();
            }
        }

        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SplashFinishEvent().post();
            }
        }, 500);

        showUpgradePrompt();
    }

    /**
     * Does nothing for VIP users or when ads are off. Otherwise it registers callbacks that run
     * the pending action whether the rewarded ad is closed or cancelled, so the tapped action
     * still runs either way. It then preloads an ad.
     */
    public void showRewardAd() {
        if (AppPrefs.getInstance().isVip()) {
            return;
        }
        if (!AdInitializer.isAdEnabled()) {
            return;
        }

        InterstitialAdController.getInstance().initRewardedInterstitialAd(new InterstitialAdController.RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                dispatchPendingAction();
                Log2.d("EditFragment  onStart  onRewardedAdClosed");
            }

            @Override
            public void onCancel() {
                dispatchPendingAction();
                Log2.d("EditFragment  onStart  onCancel");
            }
        });
        InterstitialAdController.getInstance().preloadMainOptRewarded();
    }

    /**
     * Shows the rating dialog only if the user has not rated and one of two cases holds: a request
     * is pending with a negative stored time, or the last prompt is over 172,800,000 ms (48 hours)
     * old. For example, 50 hours elapsed shows it; a stored time of exactly 0 matches neither
     * case. VideoConfig is reset in every case.
     */
    public void showRatingIfNeeded() {
        AppPreferences prefs = new AppPreferences(SlideshowApplication.getAppContext());
        if (!prefs.hasRated().get()) {
            boolean ratingRequested = prefs.ratingRequested().get();
            long lastRatingTime = prefs.lastRatingTime().get();
            long currentTime = System.currentTimeMillis();
            // 48 hours since the last prompt
            if ((ratingRequested && (lastRatingTime < 0))
                    || (lastRatingTime > 0 && (currentTime - lastRatingTime) > 172800000L)) {
                // The dialog is skipped while the activity is finishing, so it is never attached
                // to a closing screen.
                if (!host.getActivity().isFinishing()) {
                    new RatingDialog(host.getActivity()).show();
                }
            }
        }
        VideoConfig.getInstance().reset();
    }

    /**
     * Maps menu ids to actions. Most entries only set pendingAction and go through runActionOrAd.
     * The system-photo entry checks permission and counts the tap toward the rating dialog first,
     * and the VIP entries open VipActivity directly with no ad step.
     */
    public void onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_save:
                cleanup();
                break;
            case R.id.action_sys_photo:
                // Permission is checked here before the tap is counted toward the rating dialog.
                // handlePhotoAction checks it again when the action is dispatched, possibly after
                // an ad.
                if (!ensureStoragePermission()) {
                    ToastUtils2.showToast(R.string.str_permission_read_write_external_storage);
                    return;
                } else {
                    RatingDialog.incrementPhotoVideoCount();
                    RatingDialog.showIfCountReached(host.getActivity());
                    pendingAction = 1;
                    runActionOrAd();
                }
                break;
            case R.id.action_photo_video:
                pendingAction = 2;
                runActionOrAd();
                break;
            case R.id.action_music_video:
                pendingAction = 5;
                runActionOrAd();
                break;
            case R.id.action_recent:
                pendingAction = 3;
                runActionOrAd();
                break;
            case R.id.action_local_video:
                pendingAction = 4;
                runActionOrAd();
                break;
            case R.id.action_other_app:
                pendingAction = 6;
                runActionOrAd();
                break;
            case R.id.action_vip_pro:
                openVip();
                // vipEnabled is taken from the string status only to tag the VIP icon click event.
                vipEnabled = AppConfig.vipStatus.equals("yes");
                MainPageEvents.onVipIconClick(vipEnabled);
                break;
            case R.id.action_buy_vip:
                // Passes "Homepage" as the source, where the VIP icon entry passes "VipIcon".
                VipActivity.start(host.getActivity(), "Homepage");
                break;
        }
    }

    public void release() {
    }

    private void cleanup() {
    }
}
