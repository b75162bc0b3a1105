/*
 * Robolectric tests drive the home screen through real activity lifecycles and check which screens
 * it starts and which dialogs it shows. Most tests begin with openMain, which builds MainActivity
 * and then discards every activity its start launched, so later getNextStartedActivity calls see
 * only what the test itself triggered. Asynchronous work is awaited with idleUntil, which advances
 * the main looper and sleeps in turns until a condition holds or a bounded number of rounds
 * passes. Tests that change the backend.data property or the upgrade mode put them back in finally
 * blocks.
 */
package com.evvedor.slideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.ptv.v.TemplateActivity;
import com.evvedor.slideshow.video.LocalVideoActivity;
import com.evvedor.slideshow.view.ExitDialog;
import com.evvedor.slideshow.view.RatingDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ad.AdInitializer;
import app.ad.InterstitialAdController;
import app.util2.AppPreferences;
import app.util2.AppPrefs;
import testhost.TestHost;

/** The home screen, its buttons, exit, the upgrade prompt, the rating prompt and the family apps. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Polls without ever failing: up to 100 rounds, each advancing the main looper by 100 ms of
     * scheduled time and sleeping 30 ms of real time so work on other threads can post back. A
     * condition that is never met returns after about 10 s of looper time and 3 s of wall time,
     * leaving the caller's assertion to report it.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * Returns the next started activity, or null once idleUntil gives up. getNextStartedActivity
     * removes the intent it returns, so the lambda keeps it in the one-slot array instead of
     * calling a second time.
     */
    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen as the splash leaves it: the app's remote config defaults applied, then MainActivity. */
    private static ActivityController<MainActivity> openMain() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // The ad setup gets the remote config defaults before MainActivity is built.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        AdInitializer.applyRemoteConfig(remoteConfig);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        // One second of looper time lets delayed work posted during setup run, such as the upgrade
        // prompt's 1 s delay that a later test relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each call pops one started intent, so the empty loop drains all of them. Without it the
        // button test would read a screen launched at startup instead of by the click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start itself opened are not this test's
        }
        return main;
    }

    /** Walks the home buttons: the ad-gated ones open their screen only after the main_opt ad closed. */
    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAdController gate = InterstitialAdController.getInstance();
        // Each row holds the button id, the activity it must start and whether that start waits
        // for the main_opt ad. vip and welcome_text both lead to VipActivity but pass different
        // type extras.
        Object[][] buttons = {
                {R.id.video_btn, LocalVideoActivity.class, true},
                {R.id.music_video, MusicVideoActivity.class, true},
                {R.id.slideshow, PhotoActivity.class, true},
                {R.id.template, TemplateActivity.class, true},
                {R.id.vip, VipActivity.class, false},
                {R.id.more_tools, FamilyAppsActivity.class, true},
                {R.id.welcome_text, VipActivity.class, false},
        };
        for (Object[] b : buttons) {
            String name = main.getResources().getResourceEntryName((Integer) b[0]);
            boolean gated = (Boolean) b[2];
            // A positive height proves the button was laid out, not just inflated.
            assertTrue(name + " shows", main.findViewById((Integer) b[0]).getHeight() > 0);
            if (gated) {
                // The home asked the AdMob stand-in for the next main_opt ad (at start, then after each use).
                idleUntil(gate::isMainOptRewardedReady);
                // idleUntil never fails, so this assertion is what reports an ad that did not
                // arrive.
                assertTrue(name, gate.isMainOptRewardedReady());
            }
            main.findViewById((Integer) b[0]).performClick();
            Intent next;
            if (gated) {
                // The ad is taken for the show; the screen waits for it to close.
                assertFalse(name, gate.isMainOptRewardedReady());
                // Nothing has started at click time; nextStarted then idles until the ad-close
                // path starts the screen.
                assertNull(name, shadowOf(app).getNextStartedActivity());
                next = nextStarted();
            } else {
                // Ungated buttons start their screen within performClick, so no idling is needed.
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(name, next);
            assertEquals(name, ((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            // The slideshow must be opened with from-type 0, and the two VIP entry points are told
            // apart by their type extra.
            if (b[0].equals(R.id.slideshow)) {
                assertEquals(0, next.getIntExtra("INTENT_KEY_FROM_TYPE", -1));
            } else if (b[0].equals(R.id.vip)) {
                assertEquals("VipIcon", next.getStringExtra("type"));
            } else if (b[0].equals(R.id.welcome_text)) {
                assertEquals("Homepage", next.getStringExtra("type"));
            }
        }
        // Opening the VIP screen must not grant VIP by itself.
        assertFalse(AppPrefs.getInstance().isVip());
        controller.pause().stop().destroy();
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyConfirmFinishes() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        // Back does not finish directly; it shows an ExitDialog, which ShadowDialog records as the
        // latest dialog.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel only dismisses the dialog and leaves the activity running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second back press builds a fresh dialog rather than reshowing the dismissed one.
        assertTrue(again instanceof ExitDialog && again != exit && again.isShowing());
        again.findViewById(R.id.exit_confirm).performClick();
        // Only confirm finishes the activity.
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Writes version.json into the given directory. For example, latest 1000000 with min 0 gives
     * the optional prompt, while min 1000000 is above the app's versionCode 1 and forces the
     * upgrade.
     */
    private static void writeVersion(File dir, int latest, int min) throws Exception {
        String json = "{\"latestVersionCode\": " + latest + ", \"minVersionCode\": " + min
                + ", \"upgrade\": {\"content\": \"Version 2 is out\", \"cancelText\": \"Not now\", \"confirmText\": \"Get it\"}}";
        Files.write(new File(dir, "version.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The latest dialog could be some other dialog, so the wait also requires the upgrade_content
     * view to exist in it.
     */
    private static Dialog waitForUpgradeDialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** On start the app gets a token, asks the backend about its version and shows what the answer says. */
    @Test
    public void serverVersionAnswerDecidesTheUpgradePromptWhichOpensTheStore() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        String saved = System.getProperty("backend.data");
        // Points backend.data at a fresh temp directory; the old value is kept so finally can put
        // it back.
        System.setProperty("backend.data", data.getAbsolutePath());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String store = "market://details?id=" + app.getPackageName();
            // A newer version exists: optional upgrade with the server's texts.
            writeVersion(data, 1000000, 0);
            // No token yet: the app asks for one first, then checks its version.
            AppPrefs.getInstance().setAccessToken("");
            ActivityController<MainActivity> first = openMain();
            Dialog prompt = waitForUpgradeDialog();
            assertTrue(prompt.isShowing());
            // A token must have been stored on the way to the version check.
            assertFalse(AppPrefs.getInstance().getAccessToken().isEmpty());
            assertEquals("Version 2 is out", ((TextView) prompt.findViewById(R.id.upgrade_content)).getText().toString());
            assertEquals("Not now", ((TextView) prompt.findViewById(R.id.upgrade_cancel)).getText().toString());
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.upgrade_cancel).getVisibility());
            // Confirm dismisses the optional prompt and sends a view intent to the store page of
            // this package.
            prompt.findViewById(R.id.upgrade_confirm).performClick();
            assertFalse(prompt.isShowing());
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(store, open.getDataString());
            first.pause().stop().destroy();

            // The app is below the minimum: forced upgrade, no way out but the store.
            writeVersion(data, 1000000, 1000000);
            ActivityController<MainActivity> second = openMain();
            Dialog forced = waitForUpgradeDialog();
            assertTrue(forced != prompt && forced.isShowing());
            assertEquals(View.GONE, forced.findViewById(R.id.upgrade_cancel).getVisibility());
            // The forced dialog cannot be cancelled and stays showing after confirm, while the
            // store intent is still sent.
            assertFalse(shadowOf(forced).isCancelable());
            forced.findViewById(R.id.upgrade_confirm).performClick();
            assertTrue(forced.isShowing());
            assertEquals(store, shadowOf(app).getNextStartedActivity().getDataString());
            second.pause().stop().destroy();

            // The server's version is the app's own (manifest versionCode 1): no prompt.
            writeVersion(data, 1, 1);
            ActivityController<MainActivity> third = openMain();
            // A fixed one-second wall-clock wait, because nothing signals that the check finished
            // without showing a dialog.
            long until = System.currentTimeMillis() + 1000;
            idleUntil(() -> System.currentTimeMillis() > until);
            // Identity with the forced dialog shows that no newer dialog appeared.
            assertTrue(ShadowDialog.getLatestDialog() == forced);
            third.pause().stop().destroy();
        } finally {
            // Restores the property to what it was before this test.
            if (saved == null) {
                System.clearProperty("backend.data");
            } else {
                System.setProperty("backend.data", saved);
            }
        }
    }

    /** The remote "manual" upgrade mode prompts on home, opens the store, and waits 120 hours before asking again. */
    @Test
    public void remoteManualUpgradePromptsAtMostOncePer120Hours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // What the splash stores from remote config key app_version_upgrade.
            AppPrefs.getInstance().setConfigAppVersionUpgrade("manual");
            ActivityController<MainActivity> first = openMain();
            Dialog prompt = waitForUpgradeDialog();
            assertTrue(prompt.isShowing());
            // The manual mode shows the app's own string instead of server text.
            assertEquals(app.getString(R.string.upgrade_tips_manual),
                    ((TextView) prompt.findViewById(R.id.upgrade_content)).getText().toString());
            prompt.findViewById(R.id.upgrade_confirm).performClick();
            assertFalse(prompt.isShowing());
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
            first.pause().stop().destroy();

            // openMain idled past the prompt's 1 s delay.
            ActivityController<MainActivity> second = openMain();
            // The same dialog as before means the second start, well within 120 hours, showed
            // none.
            assertTrue(ShadowDialog.getLatestDialog() == prompt);
            second.pause().stop().destroy();
        } finally {
            // Resets the mode even on failure, so later tests that open home get no prompt.
            AppPrefs.getInstance().setConfigAppVersionUpgrade("none");
        }
    }

    /** Once a video was saved, home asks for a rating; rating opens the store and the prompt does not come back. */
    @Test
    public void ratingPromptAfterASavedVideoOpensTheStoreOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the saved-video flag before start; openMain's idling gives the rating dialog time
        // to appear.
        new AppPreferences(app).getVideoSavedFlag().set(true);
        ActivityController<MainActivity> controller = openMain();
        // Read without waiting, so the dialog must already be showing when openMain returns.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.tv_rate).performClick();
        assertFalse(rating.isShowing());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), open.getDataString());

        // Pausing and resuming runs the resume path again, where the prompt could reappear;
        // identity shows it did not.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() == rating);
        controller.pause().stop().destroy();
    }

    /** The family-apps screen opens the store page of the app chosen. */
    @Test
    public void familyAppsOpensTheStorePageOfTheChosenApp() throws Exception {
        // The family screen is built directly, so only the test host is prepared, with no
        // permissions or remote config.
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FamilyAppsActivity> controller = Robolectric.buildActivity(FamilyAppsActivity.class,
                new Intent(app, FamilyAppsActivity.class)).setup();
        FamilyAppsActivity family = controller.get();
        family.findViewById(R.id.mc).performClick();
        // Read from the activity's own shadow; the store link must carry the chosen app's id and a
        // utm_source tag.
        Intent open = shadowOf(family).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        Uri page = open.getData();
        assertEquals("play.google.com", page.getHost());
        assertEquals("mp3cutter.ringtonemaker.audioeditor.mp3editor", page.getQueryParameter("id"));
        assertEquals("mvm_promote", page.getQueryParameter("utm_source"));
        // The back view finishes the screen.
        family.findViewById(R.id.back).performClick();
        assertTrue(family.isFinishing());
        controller.pause().stop().destroy();
    }
}
