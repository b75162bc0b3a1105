package com.evvedor.slideshow.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.googleplay.BillingManager;
import com.evvedor.slideshow.main.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.AppPrefs;
import config.AppConfig;
import testhost.TestHost;

/** The VIP pages, their plans and the billing flow with no store to reach. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the paywall as the home's VIP button does. */
    private static ActivityController<VipActivity> openVip(String entry) throws Exception {
        TestHost.prepare();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.start(home, entry);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(entry, intent.getStringExtra("type"));
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class, intent).setup();
        idle(1000);
        return vip;
    }

    /** A subscription as the store describes it (its JSON form), for the page's product callback. */
    private static ProductDetails product(String id, String name, String price) throws Exception {
        String json = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + name + "\",\"name\":\"" + name
                + "\",\"description\":\"\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"p\",\"offerIdToken\":\"token-" + id
                + "\",\"offerTags\":[],\"pricingPhases\":[{\"formattedPrice\":\"" + price
                + "\",\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance(json);
    }

    /** The text of the latest toast (the app's toasts carry their text in a view). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withNoStoreThePageKeepsItsOwnStateAndRestoreFindsNoPurchase() throws Exception {
        ActivityController<VipActivity> controller = openVip("VipIcon");
        VipActivity vip = controller.get();
        // The store never answers: no plans arrive and the buy controls stay off.
        assertNull(vip.products);
        assertFalse(vip.findViewById(R.id.buy_button).isClickable());
        assertFalse(vip.findViewById(R.id.promo_gif).isClickable());
        assertFalse(vip.findViewById(R.id.year_plan_layout).isClickable());

        // "I am VIP" asks billing for purchases; there are none, so the page says so and the user stays unpaid.
        assertTrue(vip.findViewById(R.id.tv_restore).getHeight() > 0);
        vip.findViewById(R.id.tv_restore).performClick();
        idle(300);
        assertEquals(vip.getString(R.string.text_purchase_error), latestToast());
        assertFalse(AppPrefs.getInstance().isVip());
        assertEquals("no", AppConfig.vipStatus);
        controller.pause().stop().destroy();
    }

    @Test
    public void choosingAPlanStartsBillingAndWithNoStoreTheUserStaysUnpaid() throws Exception {
        ActivityController<VipActivity> controller = openVip("Homepage");
        VipActivity vip = controller.get();
        // The plans as the store would list them reach the page through its billing callback.
        List<ProductDetails> products = new ArrayList<>();
        for (String id : BillingManager.getInstance().productIds) {
            boolean month = id.startsWith("monthly");
            products.add(product(id, month ? "Monthly" : "Yearly", month ? "$4.99" : "$29.99"));
        }
        vip.onProductDetailsLoaded(products);
        idle(200);
        assertEquals("$29.99", ((TextView) vip.findViewById(R.id.year_price)).getText().toString());
        assertEquals("$4.99", ((TextView) vip.findViewById(R.id.month_price)).getText().toString());
        assertTrue(vip.findViewById(R.id.buy_button).isClickable());
        // Outside the weekly mode the weekly box is hidden whole (a tap on it would find no plan).
        assertFalse(BillingManager.getInstance().inSubsCountry);
        assertFalse(vip.findViewById(R.id.week_plan_layout).isShown());

        // The plan box has a size to tap, and Buy lies whole on the screen.
        assertTrue(vip.findViewById(R.id.month_plan_layout).getHeight() > 0);
        View buy = vip.findViewById(R.id.buy_button);
        int[] at = new int[2];
        buy.getLocationInWindow(at);
        assertTrue(buy.getHeight() > 0 && at[1] + buy.getHeight() <= vip.getWindow().getDecorView().getHeight());
        vip.findViewById(R.id.month_plan_layout).performClick();
        assertTrue(vip.findViewById(R.id.month_plan_layout).isSelected());
        assertNull(vip.getWindow().getDecorView().findViewById(R.id.limit_time_retry));
        vip.findViewById(R.id.buy_button).performClick();
        idle(1000);
        // Billing cannot reach a store: the page shows its "declined" sheet and nothing is paid.
        View declined = vip.getWindow().getDecorView().findViewById(R.id.limit_time_retry);
        assertNotNull(declined);
        assertTrue(declined.isShown());
        assertFalse(BillingManager.getInstance().billingClient.isReady());
        assertFalse(AppPrefs.getInstance().isVip());
        assertEquals("no", AppConfig.vipStatus);
        controller.pause().stop().destroy();
    }

    @Test
    public void limitedOfferCountsDownOnHomeAndTheOfferPageThenEnds() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        List<Long> seen = new ArrayList<>();
        LimitTimeOfferTimer timer = LimitTimeOfferTimer.getInstance();
        Observer<Long> watch = seen::add;
        timer.remainingTime.observeForever(watch);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = home.get();
        // No offer running: no offer button on home.
        assertEquals(View.GONE, main.findViewById(R.id.floating).getVisibility());
        // What the splash starts on a first open, here with 1.2 s left of the offer window.
        timer.startCountdown(1200L);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.floating).getVisibility());
        assertEquals("00:01", ((TextView) main.findViewById(R.id.time_text)).getText().toString());

        main.findViewById(R.id.floating).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscountVipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ActivityFloating", intent.getStringExtra("source"));
        ActivityController<DiscountVipActivity> offerController = Robolectric.buildActivity(DiscountVipActivity.class, intent).setup();
        DiscountVipActivity offer = offerController.get();
        TextView label = offer.findViewById(R.id.limit_time_discount_label_text);

        idle(2000);
        // 500 ms steps, ending at exactly 0; then the home button hides and the page shows 00:00.
        assertEquals(Arrays.asList(0L, 1200L, 700L, 200L, 0L), seen.subList(seen.indexOf(1200L) - 1, seen.size()));
        assertEquals(View.GONE, main.findViewById(R.id.floating).getVisibility());
        assertEquals("00:00", label.getText().toString());

        // Buying after the end shows the "offer ended" popup; closing it closes the page.
        offer.findViewById(R.id.limit_time_discount_text).performClick();
        idle(500);
        View confirm = offer.getWindow().getDecorView().findViewById(R.id.confirm_button);
        assertNotNull(confirm);
        confirm.performClick();
        idle(1000);
        assertTrue(offer.isFinishing());
        assertFalse(AppPrefs.getInstance().isVip());
        timer.remainingTime.removeObserver(watch);
        offerController.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
