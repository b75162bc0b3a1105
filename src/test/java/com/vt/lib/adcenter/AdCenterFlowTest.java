package com.vt.lib.adcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.main.MainActivity;
import com.evvedor.slideshow.main.MusicVideoActivity;
import com.evvedor.slideshow.ptv.v.TemplateActivity;
import com.evvedor.slideshow.vip.DiscountVipActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.ad.AdInitializer;
import app.ad.InterstitialAdController;
import app.ads.RewardedInterstitialAdLoader;
import app.ads.RewardedInterstitialAdManager;
import app.util2.AppPrefs;
import testhost.TestHost;

/** The home menu's ad gate and a rewarded unlock run through AdCenterManager and the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdCenterFlowTest {

    /** An ad config whose main_opt waterfall has no unit the network can serve. */
    private static final String NO_FILL =
            "{\"rewardSpecific\":[{\"type\":\"main_opt\",\"list\":[{\"type\":\"admob\",\"adId\":\"\"}]}]}";

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The main screen as the splash leaves it: remote config (the app's defaults) applied, then MainActivity. */
    private static MainActivity openMain() throws Exception {
        TestHost.prepare();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        AdInitializer.applyRemoteConfig(remoteConfig);
        AppPrefs.getInstance().setUnlockProRewardedAdBlackList(remoteConfig.getString("mvm_unlock_pro_rewarded_ad_black_list"));
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start itself opened are not this test's
        }
        return main;
    }

    @Test
    public void menuGateShowsRewardedAdThenOpensScreen_orOpensAtOnceWithNoAd() throws Exception {
        MainActivity main = openMain();
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAdController gate = InterstitialAdController.getInstance();
        // MainActivity asked for the main_opt ad at start; the AdMob stand-in serves it.
        idleUntil(gate::isMainOptRewardedReady);
        assertTrue(gate.isMainOptRewardedReady());
        // From now on the network has nothing to serve for main_opt (the loaded ad stays).
        AdCenterManager.getInstance().applyRewardConfig(NO_FILL);

        main.findViewById(R.id.template).performClick();
        // The ad is taken for the show and the template screen waits for it to close.
        assertFalse(gate.isMainOptRewardedReady());
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logged("RewardedAd", "onAdClosed."));

        // The reload after the close finds no fill: the next tap opens its screen at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(gate.isMainOptRewardedReady());
        main.findViewById(R.id.music_video).performClick();
        Intent now = shadowOf(app).getNextStartedActivity();
        assertNotNull(now);
        assertEquals(MusicVideoActivity.class.getName(), now.getComponent().getClassName());
        // Lets the request this tap made for the next one answer (no fill) before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void vipOfferExitRewardedAdReachesItsRewardCallback() throws Exception {
        Locale saved = Locale.getDefault();
        // A country outside the remote black list (US) may unlock by watching an ad.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = openMain();
            main.findViewById(R.id.floating).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DiscountVipActivity.class.getName(), intent.getComponent().getClassName());
            DiscountVipActivity offer = Robolectric.buildActivity(DiscountVipActivity.class, intent).setup().get();
            // Its onStart registered the reward callback and asked for the vip_remind ad.
            idleUntil(() -> InterstitialAdController.getInstance().isVipRemindRewardedReady());
            assertTrue(InterstitialAdController.getInstance().isVipRemindRewardedReady());

            offer.findViewById(R.id.vip_close_btn).performClick();
            Dialog watch = ShadowDialog.getLatestDialog();
            assertNotNull(watch.findViewById(R.id.cancel));
            watch.findViewById(R.id.submit).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != watch);

            // The stand-in showed the ad, earned the reward and closed: onRewarded shows the finish dialog.
            Dialog rewarded = ShadowDialog.getLatestDialog();
            assertNotSame(watch, rewarded);
            assertTrue(rewarded.isShowing());
            assertNull(rewarded.findViewById(R.id.cancel));
            assertNotNull(rewarded.findViewById(R.id.submit));
            assertTrue(logged("RewardedAd", "rewardedAd1, onUserEarnedReward."));
            assertFalse(offer.isFinishing());
            // Watching the ad pays nothing.
            assertFalse(AppPrefs.getInstance().isVip());
            rewarded.dismiss();
            // Lets the next vip_remind load, which the close asked for, answer before the test ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void rewardedInterstitialLoadCallWhileTheNextIdLoadsStartsNoSecondLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RewardedInterstitialAdManager manager = RewardedInterstitialAdManager.getInstance()
                .setApplication(RuntimeEnvironment.getApplication()).addAdId("").addAdId("second").setPlaceId("main_opt");
        shadowOf(Looper.getMainLooper()).idle();
        manager.startLoad(activity);
        // The empty id fails on the main looper and the second id is requested.
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.loadRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdReady());
    }

    @Test
    public void rewardedInterstitialLoaderLoadCallWhileTheNextIdLoadsStartsNoSecondLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RewardedInterstitialAdLoader loader = RewardedInterstitialAdLoader.getInstance()
                .setApplication(RuntimeEnvironment.getApplication()).addAdId("").addAdId("second").setPlacement("main_opt");
        shadowOf(Looper.getMainLooper()).idle();
        loader.startLoad(activity);
        // The empty id fails on the main looper and the second id is requested.
        shadowOf(Looper.getMainLooper()).runOneTask();
        loader.loadRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isAdLoaded());
    }
}
