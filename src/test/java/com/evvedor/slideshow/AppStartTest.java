/*
 * Robolectric test with native graphics that launches the splash activity and checks that its ad
 * container is visible after a second. It then waits for the intent the splash starts, confirms it
 * targets MainActivity, builds that screen from the intent and checks that the splash is
 * finishing. TestHost takes a screenshot at each stage.
 */
package com.evvedor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvedor.slideshow.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import splash.SplashActivity;
import testhost.TestHost;

/** The launcher's splash flow reaches the main screen (also the README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Lets the main looper run until the app starts an activity, and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        // Up to 150 rounds of 100 ms looper time plus an 80 ms real sleep, so it gives up after
        // roughly 12 s and returns null if nothing was started by then.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(80);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashShowsItsAdThenMainScreen() throws Exception {
        TestHost.prepare();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.screenshot(splash.get(), "1-splash");
        // The splash's native ad (AdMob stand-in) shows in its container for the splash time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.splash_ad_container).getVisibility());
        TestHost.screenshot(splash.get(), "2-splash-ad");

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the captured intent hands it the same extras the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.screenshot(main, "3-main");
        // Checked last, after the main screen is set up, to confirm the splash finished itself
        // once it handed over.
        assertTrue(splash.get().isFinishing());
    }
}
