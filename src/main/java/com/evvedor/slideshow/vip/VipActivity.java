/*
 * Runs the subscription paywall screen. It shows plans whose prices come from BillingManager, lets
 * the user pick one, starts the purchase flow, and reports each outcome through VipPageEvents.
 * onCreate calls initViews, which binds views and keeps the buy controls disabled, and then
 * initData, which registers this activity as a billing listener and observes the limited-time
 * offer timer. When product details arrive, either from onProductDetailsLoaded or from a timer
 * tick, updatePrices chooses product IDs, fills in the labels and enables the buttons. Plan clicks
 * set planKey, planLabel, planPrice and selectedProduct, and the purchase, retry and logging
 * callbacks read those fields. onDestroy stops the carousel loops and detaches from billing.
 */
package com.evvedor.slideshow.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.VipPageEvents;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.googleplay.BillingManager;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.view.VipPurchaseSuccessPop;

import app.ad.InterstitialAdController;
import app.util.CollectionUtils;
import app.util2.AppPrefs;
import app.util2.Log2;
import config.AppConfig;
import tracking.ClickTracker;
import popup.PopupManager;
import org.greenrobot.eventbus.Subscribe;
import holder.VideoLoadingVipClosed;
import we.MakeVideoVipClosed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener, billing listener, retry-popup listener and VipPlayHost, so every
 * callback writes to the same shared plan fields.
 */
public class VipActivity extends AppCompatActivity implements VipPlayHost, View.OnClickListener, VipPop.OnTryAgainListener, BillingManager.BillingListener {

    /**
     * Assigned by onProductDetailsLoaded; while it is null or empty, updatePrices and the plan
     * clicks return before touching any product.
     */
    public List<ProductDetails> products;
    private PlayView playView;

    private ImageView closeButton;
    private TextView closeText;
    private TextView yearPrice;
    private TextView yearPeriod;
    TextView yearPeriodAlt;
    private TextView monthPrice;
    private TextView monthPeriod;
    TextView monthPeriodAlt;
    private TextView buyButtonText;
    private LinearLayout bannerLayout;
    private TextView buyButtonSubtitle;
    private ImageView headerIcon;
    private ImageView trialBadge;
    private ImageView trialBadgeAlt;
    private TextView restoreButton;

    /**
     * Filled by updatePrices from products. In prepaid mode the year slot holds the 3days product
     * and the month slot holds the 4weeks product.
     */
    ProductDetails yearProduct;
    ProductDetails monthProduct;
    /**
     * Set only when inSubsCountry is true and prepaid is false; otherwise it stays null and the
     * week tab is hidden.
     */
    ProductDetails weekProduct;

    private TextView weekTitle;
    private TextView weekPrice;

    private RecyclerView carouselOne;
    private RecyclerView carouselTwo;
    private RecyclerView carouselThree;

    private ArrayList<Integer> carouselOneItems;
    private ArrayList<Integer> carouselTwoItems;
    private ArrayList<Integer> carouselThreeItems;

    private RelativeLayout buyButton;
    private LinearLayout yearPlanLayout;
    private LinearLayout monthPlanLayout;
    private LinearLayout weekPlanLayout;
    private View weekBanner;

    private RelativeLayout firstPlanTab;
    private RelativeLayout secondPlanTab;
    private RelativeLayout thirdPlanTab;
    private ImageView firstPlanCheck;
    private ImageView secondPlanCheck;
    private ImageView thirdPlanCheck;
    private TextView firstPlanName;
    private TextView secondPlanName;
    private TextView thirdPlanName;
    /**
     * Holds the tab number last passed to selectTab; it starts at 1 to match the year plan chosen
     * by default.
     */
    private int selectedTab = 1;

    private VipPop vipPop;
    private GifImageView promoGif;
    private LinearLayout footerLayout;

    private TextView restoreLink;
    /**
     * Cleared by a promo gif tap; updatePurchaseState reads it to decide whether restoreLink (the
     * btn_cancel view) shows once the user is VIP.
     */
    private boolean showRestoreLink = true;

    /**
     * planKey picks which VipPageEvents buy event fires, and planLabel is the plan name sent with
     * purchase results. An empty planLabel means no plan has been chosen yet, in which case
     * updatePrices fills in defaults and onPurchaseError skips logging.
     */
    private String planKey = "";
    private String entryType = "";
    private String planLabel = "";
    private String planPrice = "";
    /**
     * Holds "none", "google", or an error code converted to text by onPayError; it is passed along
     * as the outcome field of purchase-result events.
     */
    private String purchaseStatus = "none";

    /**
     * Set only in onPurchaseError, when the VIP status is already "yes"; it is passed to
     * logPurchaseResult as the success flag.
     */
    private boolean purchaseMade;
    /**
     * Read from the "isad" extra; when true and the user is not VIP, handleExit may offer the
     * rewarded-ad dialog before closing.
     */
    boolean fromAd = false;

    /**
     * Each carousel has its own handler, so onDestroy can clear each self-reposting scroll loop on
     * its own.
     */
    Handler scrollHandlerOne = new Handler();
    Handler scrollHandlerTwo = new Handler();
    Handler scrollHandlerThree = new Handler();

    /**
     * Created and started in initData, then resumed in onResume, paused in onStop and released in
     * onDestroy. initData runs in onCreate, so the controller exists before onResume uses it.
     */
    private VipVideoController pageTracker;
    /**
     * The product passed to launchPurchaseFlow; it stays null until updatePrices defaults it to
     * the year slot or a plan click sets it.
     */
    private ProductDetails selectedProduct;

    /**
     * Stores the entry under "type"; initData logs it, and onDestroy compares it with
     * "Videoloading" and "Makevideopop" to choose which close event to send.
     */
    public static void startVip(Context context, String entry) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("type", entry);
        context.startActivity(intent);
    }

    /**
     * The name most screens call; same as startVip.
     */
    public static void start(Context context, String entry) {
        startVip(context, entry);
    }

    /**
     * Same as startVip but also sets "isad", which sends the close path through the rewarded-ad
     * checks in handleExit.
     */
    public static void startVipFromAd(Context context, String entry) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("type", entry);
        intent.putExtra("isad", true);
        context.startActivity(intent);
    }

    // Keeps the carousel moving by re-posting itself every 10 ms
    private void scrollCarouselOne() {
        // With a horizontal LinearLayoutManager the vertical part of scrollBy is ignored, so this
        // moves 5 px sideways per tick, about 500 px per second at most.
        carouselOne.scrollBy(5, 5);
        scrollHandlerOne.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCarouselOne();
            }
        }, 10);
    }

    /**
     * Runs the same 10 ms loop for the second carousel; scrollHandlerTwo holds its pending
     * runnable.
     */
    private void scrollCarouselTwo() {
        carouselTwo.scrollBy(5, 5);
        scrollHandlerTwo.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCarouselTwo();
            }
        }, 10);
    }

    /**
     * Runs the same 10 ms loop for the third carousel; scrollHandlerThree holds its pending
     * runnable.
     */
    private void scrollCarouselThree() {
        carouselThree.scrollBy(5, 5);
        scrollHandlerThree.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollCarouselThree();
            }
        }, 10);
    }

    /**
     * initViews must run before initData, because initData calls updatePurchaseState and attaches
     * the timer observer, and both use views bound in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, 0).setBackgroundColor(Color.TRANSPARENT);

        initViews();
        initData();
    }

    /**
     * Chooses how the page closes. A VIP user, or a page not opened from an ad, finishes at once
     * and logs the close. A recently shown interstitial finishes without logging. A ready rewarded
     * ad shows a dialog in which cancel finishes the page and claim shows the remind ad. Otherwise
     * the page just finishes.
     */
    private void handleExit() {
        if (AppPrefs.getInstance().isVip() || !fromAd) {
            finish();
            VipPageEvents.logPageClose();
            return;
        }

        if (InterstitialAdController.getInstance().isRecentlyShown()) {
            finish();
            return;
        }

        if (InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View popupView = View.inflate(this, R.layout.pop_rewarded_exit, null);
            builder.setView(popupView);
            final AlertDialog dialog = builder.create();
            dialog.setContentView(popupView);
            // A transparent window background lets the inflated popup layout supply its own
            // visible shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            popupView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                dialog.dismiss();
                finish();
            });

            // Claim dismisses the dialog but does not finish the page, so the activity stays open
            // behind the remind ad.
            popupView.findViewById(R.id.btn_claim).setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                InterstitialAdController.getInstance().showVipRemindDialog(
                        this,
                        AdPlacementType.VIP_UNSUBSCRIBE.getType()
                );
                dialog.dismiss();
            });
            dialog.show();
        } else {
            finish();
        }
        // Reached on both the dialog path and the plain finish path; on the dialog path the close
        // is logged when the dialog appears, even if the user then claims.
        VipPageEvents.logPageClose();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (v.getId() == R.id.btn_close) {
            handleExit();
        } else if (v.getId() == R.id.close_text) {
            finish();
            VipPageEvents.clickCongratulations();
        } else if (v.getId() == R.id.year_plan_layout) {
            // Prepaid mode maps the year slot to the "3days" key and label; otherwise it uses
            // "year" and "Yearly".
            if (BillingManager.getInstance().prepaid) {
                planKey = "3days";
                planLabel = "3days";
            } else {
                planKey = "year";
                planLabel = "Yearly";
            }
            yearPlanLayout.setSelected(true);
            monthPlanLayout.setSelected(false);
            weekPlanLayout.setSelected(false);
            // Returning here still keeps the new highlight and key. selectedProduct stays
            // unchanged until prices arrive, and updatePrices then defaults it to the year slot.
            if (CollectionUtils.isListEmpty(products)) {
                return;
            }
            selectedProduct = yearProduct;
            // The shown price is the formatted price of the first pricing phase of the first
            // subscription offer.
            planPrice = yearProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        } else if (v.getId() == R.id.month_plan_layout) {
            if (BillingManager.getInstance().prepaid) {
                planKey = "4weeks";
                planLabel = "4weeks";
            } else {
                planKey = "month";
                planLabel = "Monthly";
            }
            monthPlanLayout.setSelected(true);
            yearPlanLayout.setSelected(false);
            weekPlanLayout.setSelected(false);

            if (CollectionUtils.isListEmpty(products) || products.size() < 1) {
                return;
            }

            selectedProduct = monthProduct;
            planPrice = monthProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        } else if (v.getId() == R.id.week_plan_layout) {
            planKey = "week";
            planLabel = "Weekly";
            weekPlanLayout.setSelected(true);
            monthPlanLayout.setSelected(false);
            yearPlanLayout.setSelected(false);

            if (CollectionUtils.isListEmpty(products) || products.size() < 1) {
                return;
            }

            selectedProduct = weekProduct;
            planPrice = weekProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        } else if (v.getId() == R.id.first_plan_tab) {
            selectTab(1);

            if (BillingManager.getInstance().prepaid) {
                planKey = "3days";
                planLabel = "3days";
            } else {
                // 默认一年
                planKey = "year";
                planLabel = "Yearly";
            }

            if (CollectionUtils.isListEmpty(products)) {
                return;
            }

            if (yearProduct != null) {
                selectedProduct = yearProduct;
                if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails()) && selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases() != null) {
                    if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList())) {
                        planPrice = selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    }
                }
            }
        } else if (v.getId() == R.id.second_plan_tab) {
            selectTab(2);

            if (BillingManager.getInstance().prepaid) {
                planKey = "4weeks";
                planLabel = "4weeks";
            } else {
                // 默认一个月
                planKey = "month";
                planLabel = "Monthly";
            }

            if (CollectionUtils.isListEmpty(products) || products.size() < 1) {
                return;
            }

            if (monthProduct != null) {
                selectedProduct = monthProduct;
                if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails()) && selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases() != null) {
                    if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList())) {
                        planPrice = selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    }
                }
            }
        } else if (v.getId() == R.id.third_plan_tab) {
            // This tab is visible only when updatePrices found a weekly product, so weekProduct is
            // null whenever the tab is hidden.
            selectTab(3);
            // week
            planKey = "week";
            planLabel = "Weekly";

            if (CollectionUtils.isListEmpty(products) || products.size() < 1) {
                return;
            }

            if (weekProduct != null) {
                selectedProduct = weekProduct;
                if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails()) && selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases() != null) {
                    if (!CollectionUtils.isListEmpty(selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList())) {
                        planPrice = selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    }
                }
            }
        } else if (v.getId() == R.id.promo_gif) {
            showRestoreLink = false;
            if (AppConfig.vipStatus.equals("yes")) {
                vipPop = new VipPop(VipActivity.this);
                vipPop.setContent(VipPop.VipPopType.AlreadyPurchase);
                new PopupManager.PopupBuilder(VipActivity.this).dismissOnTouchOutside(false).asCustom(vipPop).show();
                vipPop.setOnTryAgin(this);
            }
            if (selectedProduct != null) {
                BillingManager.getInstance().launchPurchaseFlow(VipActivity.this, selectedProduct);
            }
            // An unknown or empty planKey logs no buy event; the purchase flow above has already
            // started regardless.
            if (planKey.equals("year")) {
                VipPageEvents.logBuyYearly();
            } else if (planKey.equals("month")) {
                VipPageEvents.logBuyMonthly();
            } else if (planKey.equals("week")) {
                VipPageEvents.logBuyWeekly();
            } else if (planKey.equals("3days")) {
                VipPageEvents.logBuy3Days();
            } else if (planKey.equals("4weeks")) {
                VipPageEvents.logBuy4Weeks();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Opens the store's subscription management page built from BillingManager's
            // subscription fields.
            openCancelSubscription();
        } else if (v.getId() == R.id.tv_restore) {
            // For a non-VIP user, restoreRequested is set before the query so that a later "no"
            // state makes updatePurchaseState show the error toast; onDestroy clears the flag.
            if (AppConfig.vipStatus.equals("yes")) {
                vipPop = new VipPop(VipActivity.this);
                vipPop.setContent(VipPop.VipPopType.AlreadyPurchase);
                new PopupManager.PopupBuilder(VipActivity.this).dismissOnTouchOutside(false).asCustom(vipPop).show();
            } else {
                BillingManager.getInstance().restoreRequested = true;
                BillingManager.getInstance().queryPurchases(false);
            }
            VipPageEvents.clickIamVip(AppConfig.vipStatus.equals("yes"));
        }
    }

    private void openCancelSubscription() {
        // Opens the general subscriptions page when either subscriptionSku or subscriptionPackage
        // fails the StringUtils.isEmpty test. Otherwise it opens the page for that one subscription.
        String cancelUrl =
                StringUtils.isEmpty(BillingManager.getInstance().subscriptionId) || StringUtils.isEmpty(BillingManager.getInstance().subscriptionPackage)
                ? "https://play.google.com/store/account/subscriptions"
                : String.format(
                        "https://play.google.com/store/account/subscriptions?sku=%1s&package=%2s",
                        BillingManager.getInstance().subscriptionId,
                        BillingManager.getInstance().subscriptionPackage
                );
        Log2.d("VipActivity cancelUrl = " + cancelUrl);
        // ACTION_VIEW hands the URL to whichever installed app handles it, such as the store app
        // or a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(cancelUrl));
        startActivity(intent);
    }


    /**
     * Called from initViews once the three RecyclerViews are bound. Each carousel gets its own
     * horizontal layout manager and adapter, and then each scroll loop starts.
     */
    private void setupCarousels() {
        // Example: the first list repeats 8 images 1000 times, giving 8000 entries. That long list
        // keeps the constant scroll from reaching an end within a normal visit.
        buildCarouselItems();

        carouselOne.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carouselOne.setAdapter(new VipImageAdapter(carouselOneItems));

        carouselTwo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carouselTwo.setAdapter(new VipImageAdapter(carouselTwoItems));

        carouselThree.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carouselThree.setAdapter(new VipImageAdapter(carouselThreeItems));

        scrollCarouselOne();
        scrollCarouselTwo();
        scrollCarouselThree();
    }

    private void initData() {
        // fromAd defaults to false when the page was started through startVip.
        fromAd = getIntent().getBooleanExtra("isad", false);
        entryType = getIntent().getStringExtra("type");
        // Logs the entry with the current VIP state and with "Prepaid" or "AutoRenew", depending
        // on BillingManager's prepaid flag.
        VipPageEvents.enter(
                AppConfig.vipStatus.equals("yes"),
                entryType,
                BillingManager.getInstance().prepaid ? "Prepaid" : "AutoRenew"
        );

        pageTracker = new VipVideoController(this);
        pageTracker.startVideo();
        observeRemainingTime();

        // Applies the VIP state at startup; later changes arrive through onVipEvent.
        updatePurchaseState(AppConfig.vipStatus);
    }

    /**
     * Queries purchases and registers for billing callbacks; onDestroy removes the listener. The
     * timer LiveData is observed against this activity's lifecycle. In prepaid mode every emission
     * returns at once, so only onProductDetailsLoaded drives price updates.
     */
    private void observeRemainingTime() {
        BillingManager.getInstance().queryPurchases(false);
        BillingManager.getInstance().addListener(this);
        LimitTimeOfferTimer.getInstance().remainingTime.observe(this, remaining -> {
            if (BillingManager.getInstance().prepaid) return;
            TextView priceLine = findViewById(R.id.price_line);
            if (remaining > 0) {
                priceLine.setVisibility(View.VISIBLE);
                trialBadge.setVisibility(View.VISIBLE);
                trialBadge.setImageResource(R.drawable.n_cor20);

                // While the offer runs, the full annual no-trial price appears struck through as a
                // reference. This needs more than one product loaded, and that ID among them.
                if (products != null && products.size() > 1) {
                    ProductDetails product = BillingManager.findProductDetails(
                            products,
                            "annually_subs_no_free_trial_20211227"
                    );
                    SpanUtils.with(priceLine)
                            .append(((ProductDetails.PricingPhase)(((ProductDetails.SubscriptionOfferDetails)product.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0))).getFormattedPrice())
                            .setStrikethrough()
                            .create();
                }
            } else {
                priceLine.setVisibility(View.GONE);
            }
            // The top padding comes from ConvertUtils.dp2px with 20 while the offer runs and 15 otherwise.
            yearPlanLayout.setPadding(
                    yearPlanLayout.getPaddingLeft(),
                    ConvertUtils.dp2px(remaining > 0 ? 20.0f : 15.0f),
                    yearPlanLayout.getPaddingRight(),
                    yearPlanLayout.getPaddingBottom()
            );

            // updatePrices returns early while products is empty, so ticks that arrive before
            // product details only change visibility and padding.
            updatePrices();
        });
    }

    /**
     * Builds the endless-looking carousel lists: 8 × 1000 = 8000, 9 × 1000 = 9000 and 8 × 1000 =
     * 8000 drawable ids.
     */
    private void buildCarouselItems() {
        carouselOneItems = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            carouselOneItems.add(R.drawable.reyclerview_vip_1);
            carouselOneItems.add(R.drawable.reyclerview_vip_2);
            carouselOneItems.add(R.drawable.reyclerview_vip_3);
            carouselOneItems.add(R.drawable.reyclerview_vip_4);
            carouselOneItems.add(R.drawable.reyclerview_vip_5);
            carouselOneItems.add(R.drawable.reyclerview_vip_6);
            carouselOneItems.add(R.drawable.reyclerview_vip_7);
            carouselOneItems.add(R.drawable.reyclerview_vip_8);
        }

        carouselTwoItems = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            carouselTwoItems.add(R.drawable.reyclerview_vip2_1);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_2);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_3);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_4);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_5);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_6);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_7);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_8);
            carouselTwoItems.add(R.drawable.reyclerview_vip2_9);
        }

        carouselThreeItems = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            carouselThreeItems.add(R.drawable.reyclerview_vip4_1);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_2);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_3);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_4);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_5);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_6);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_7);
            carouselThreeItems.add(R.drawable.reyclerview_vip4_8);
        }
    }

    private void initViews() {
        // The layout must be set before any findViewById call below; registering with EventBus
        // here lets onVipEvent receive state changes.
        setContentView(R.layout.activity_purchase);

        EventBus.getDefault().register(this);

        yearPlanLayout = findViewById(R.id.year_plan_layout);
        yearPlanLayout.setOnClickListener(this);

        monthPlanLayout = findViewById(R.id.month_plan_layout);
        monthPlanLayout.setOnClickListener(this);

        weekPlanLayout = findViewById(R.id.week_plan_layout);
        weekPlanLayout.setOnClickListener(this);

        buyButton = findViewById(R.id.buy_button);
        // The debouncing listener drops rapid repeat taps, which keeps the purchase flow from
        // launching twice; its body matches the promo gif branch.
        buyButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (AppConfig.vipStatus.equals("yes")) {
                    vipPop = new VipPop(VipActivity.this);
                    vipPop.setContent(VipPop.VipPopType.AlreadyPurchase);
                    new PopupManager.PopupBuilder(VipActivity.this).dismissOnTouchOutside(false).asCustom(vipPop).show();
                    vipPop.setOnTryAgin(VipActivity.this);
                }
                if (selectedProduct != null) {
                    BillingManager.getInstance().launchPurchaseFlow(VipActivity.this, selectedProduct);
                }
                if (planKey.equals("year")) {
                    VipPageEvents.logBuyYearly();
                } else if (planKey.equals("month")) {
                    VipPageEvents.logBuyMonthly();
                } else if (planKey.equals("week")) {
                    VipPageEvents.logBuyWeekly();
                } else if (planKey.equals("3days")) {
                    VipPageEvents.logBuy3Days();
                } else if (planKey.equals("4weeks")) {
                    VipPageEvents.logBuy4Weeks();
                }
            }
        });
        // The buy button and the year and month layouts stay unclickable until updatePrices has
        // products to fill in and enables them.
        buyButton.setClickable(false);
        yearPlanLayout.setClickable(false);
        monthPlanLayout.setClickable(false);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        closeText = findViewById(R.id.close_text);
        closeText.setOnClickListener(this);

        yearPrice = findViewById(R.id.year_price);
        yearPeriod = findViewById(R.id.year_period);

        monthPrice = findViewById(R.id.month_price);
        monthPeriod = findViewById(R.id.month_period);

        buyButtonText = findViewById(R.id.buy_button_text);
        bannerLayout = findViewById(R.id.banner_layout);
        buyButtonSubtitle = findViewById(R.id.buy_button_subtitle);
        headerIcon = findViewById(R.id.header_icon);
        trialBadge = findViewById(R.id.trial_badge);
        trialBadgeAlt = findViewById(R.id.trial_badge_alt);
        restoreButton = findViewById(R.id.tv_restore);
        restoreButton.setOnClickListener(this);

        carouselOne = findViewById(R.id.carousel_one);
        carouselTwo = findViewById(R.id.carousel_two);
        carouselThree = findViewById(R.id.carousel_three);

        setupCarousels();

        weekBanner = findViewById(R.id.week_banner);
        weekTitle = findViewById(R.id.week_title);
        weekPrice = findViewById(R.id.week_price);
        yearPeriodAlt = findViewById(R.id.year_period_alt);
        monthPeriodAlt = findViewById(R.id.month_period_alt);

        // Prepaid mode shows fold_area and uses the alternate buy-button text; auto-renew mode
        // hides fold_area.
        if (BillingManager.getInstance().prepaid) {
            findViewById(R.id.fold_area).setVisibility(View.VISIBLE);
            buyButtonText.setText(R.string.str_subscribe_button_ac);
        } else {
            findViewById(R.id.fold_area).setVisibility(View.GONE);
            buyButtonText.setText(R.string.str_subscribe_button_normal);
        }

        playView = findViewById(R.id.play_view);

        firstPlanTab = findViewById(R.id.first_plan_tab);
        firstPlanTab.setOnClickListener(this);
        firstPlanCheck = findViewById(R.id.first_plan_check);
        firstPlanName = findViewById(R.id.first_plan_name);

        secondPlanTab = findViewById(R.id.second_plan_tab);
        secondPlanTab.setOnClickListener(this);
        secondPlanCheck = findViewById(R.id.second_plan_check);
        secondPlanName = findViewById(R.id.second_plan_name);

        thirdPlanTab = findViewById(R.id.third_plan_tab);
        thirdPlanTab.setOnClickListener(this);
        thirdPlanCheck = findViewById(R.id.third_plan_check);
        thirdPlanName = findViewById(R.id.third_plan_name);

        promoGif = findViewById(R.id.promo_gif);
        promoGif.setOnClickListener(this);
        // Like the buy button, the promo gif stays disabled until updatePrices runs with products.
        promoGif.setClickable(false);

        footerLayout = findViewById(R.id.footer_layout);
        restoreLink = findViewById(R.id.btn_cancel);
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // is switched back on in the next line.
        restoreLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreLink.getPaint().setAntiAlias(true);
        restoreLink.setOnClickListener(this);

        // Highlights the first tab so the UI matches the year plan that updatePrices selects by
        // default.
        selectTab(1);
    }

    /**
     * The chosen tab gets the n_cor91 background, the n_cor75 check and bold text; the other two
     * get no background, n_cor74 and normal text. Numbers outside 1 to 3 are stored but change no
     * view.
     */
    private void selectTab(int tabNumber) {
        selectedTab = tabNumber;

        if (tabNumber == 1) {
            firstPlanTab.setBackgroundResource(R.drawable.n_cor91);
            firstPlanCheck.setImageResource(R.drawable.n_cor75);
            firstPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            secondPlanTab.setBackgroundResource(0);
            secondPlanCheck.setImageResource(R.drawable.n_cor74);
            secondPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            thirdPlanTab.setBackgroundResource(0);
            thirdPlanCheck.setImageResource(R.drawable.n_cor74);
            thirdPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (tabNumber == 2) {
            firstPlanTab.setBackgroundResource(0);
            firstPlanCheck.setImageResource(R.drawable.n_cor74);
            firstPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            secondPlanTab.setBackgroundResource(R.drawable.n_cor91);
            secondPlanCheck.setImageResource(R.drawable.n_cor75);
            secondPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            thirdPlanTab.setBackgroundResource(0);
            thirdPlanCheck.setImageResource(R.drawable.n_cor74);
            thirdPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (tabNumber == 3) {
            firstPlanTab.setBackgroundResource(0);
            firstPlanCheck.setImageResource(R.drawable.n_cor74);
            firstPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            secondPlanTab.setBackgroundResource(0);
            secondPlanCheck.setImageResource(R.drawable.n_cor74);
            secondPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            thirdPlanTab.setBackgroundResource(R.drawable.n_cor91);
            thirdPlanCheck.setImageResource(R.drawable.n_cor75);
            thirdPlanName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Chooses the year and month product IDs in order of priority: prepaid mode, then a running
     * offer timer, then the free-trial flag, then the default pair. Example: prepaid false, timer
     * at 0 and isFreeTrial true select the free-trial pair.
     */
    private void updatePrices() {
        if (CollectionUtils.isListEmpty(products)) {
            return;
        }

        String yearProductId;
        String monthProductId;

        if (BillingManager.getInstance().prepaid) {
            yearProductId = "3days_subs_no_free_trial_20220714";
            monthProductId = "4weeks_subs_no_free_trial_20220714";
        } else if (LimitTimeOfferTimer.getInstance().remainingTime.getValue() > 0) {
            yearProductId = "annually_subs_newuser_no_free_trial_20220511";
            monthProductId = "monthly_subs_no_free_trial_20211224";
        } else if (BillingManager.getInstance().isFreeTrial) {
            yearProductId = "annually_subs_5days_free_trial_20220111";
            monthProductId = "monthly_subs_3days_free_trial_20220111";
        } else {
            yearProductId = "annually_subs_no_free_trial_20211227";
            monthProductId = "monthly_subs_no_free_trial_20211224";
        }

        // The chosen ID must be among the loaded products, because the result is dereferenced with
        // no null check.
        yearProduct = BillingManager.findProductDetails(products, yearProductId);
        yearPrice.setText(yearProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
        // The tab label reads as "price/name", built from the first pricing phase and the product
        // name.
        firstPlanName.setText(yearProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + yearProduct.getName());
        closeText.setTextColor(getResources().getColor(R.color.color_177cff));

        // Selects the year layout only when no layout is selected yet, so a user's earlier choice
        // survives a refresh.
        if (!yearPlanLayout.isSelected() && !monthPlanLayout.isSelected() && !weekPlanLayout.isSelected()) {
            yearPlanLayout.setSelected(true);
        }

        yearPeriod.setText(yearProduct.getName());
        yearPeriodAlt.setText(yearProduct.getName());

        // Matching the 3days ID means prepaid mode. That swaps the period text to the alternate
        // view and hides the trial bracket; the month block below uses the same test.
        if (yearProductId.equals("3days_subs_no_free_trial_20220714")) {
            yearPeriod.setVisibility(View.GONE);
            yearPeriodAlt.setVisibility(View.VISIBLE);
            findViewById(R.id.trial_bracket_layout).setVisibility(View.GONE);
        } else {
            yearPeriod.setVisibility(View.VISIBLE);
            yearPeriodAlt.setVisibility(View.GONE);
            findViewById(R.id.trial_bracket_layout).setVisibility(View.VISIBLE);
        }

        monthProduct = BillingManager.findProductDetails(products, monthProductId);
        monthPrice.setText(monthProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
        secondPlanName.setText(monthProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + monthProduct.getName());
        monthPeriod.setText(monthProduct.getName());
        monthPeriodAlt.setText(monthProduct.getName());

        if (yearProductId.equals("3days_subs_no_free_trial_20220714")) {
            monthPeriod.setVisibility(View.GONE);
            monthPeriodAlt.setVisibility(View.VISIBLE);
            findViewById(R.id.fold_bracket_layout).setVisibility(View.GONE);
        } else {
            monthPeriod.setVisibility(View.VISIBLE);
            monthPeriodAlt.setVisibility(View.GONE);
            findViewById(R.id.fold_bracket_layout).setVisibility(View.VISIBLE);
        }

        // From here on, products are loaded, so purchase controls become active.
        buyButton.setBackgroundResource(R.drawable.n_cor60);
        buyButton.setClickable(true);
        promoGif.setClickable(true);
        buyButtonSubtitle.setTextColor(getResources().getColor(R.color.color_177cff));

        headerIcon.setImageResource(R.drawable.n_cor90);

        // Defaults to the year slot only when nothing has been selected, so later refreshes from
        // the timer keep the product the user picked.
        if (selectedProduct == null) {
            selectedProduct = yearProduct;
            planPrice = selectedProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }

        // An empty label means no plan click has happened yet; the defaults match the prepaid
        // mode, just as the first-tab click would set them.
        if (planLabel.isEmpty()) {
            planLabel = BillingManager.getInstance().prepaid ? "3days" : "Yearly";
            planKey = !BillingManager.getInstance().prepaid ? "year" : "3days";
        }

        yearPlanLayout.setClickable(true);
        monthPlanLayout.setClickable(true);

        // Badges change here only when the timer is at 0 and the page is not prepaid; while the
        // offer runs, the timer observer controls trialBadge instead.
        if (LimitTimeOfferTimer.getInstance().remainingTime.getValue() == 0 && !BillingManager.getInstance().prepaid) {
            if (BillingManager.getInstance().isFreeTrial) {
                trialBadgeAlt.setVisibility(View.VISIBLE);
                trialBadge.setVisibility(View.VISIBLE);
            } else {
                trialBadgeAlt.setVisibility(View.GONE);
                trialBadge.setVisibility(View.GONE);
            }
        }

        // The weekly plan appears only in subscription countries outside prepaid mode. In every
        // other case the week banner and third tab are hidden, and plans_layout gets centered
        // wrap-content FrameLayout params.
        if (BillingManager.getInstance().inSubsCountry && !BillingManager.getInstance().prepaid) {
            weekBanner.setVisibility(View.VISIBLE);

            weekProduct = BillingManager.findProductDetails(products, "weekly_subs_no_free_trial_20220712");
            weekTitle.setText(weekProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

            thirdPlanTab.setVisibility(View.VISIBLE);
            thirdPlanName.setText(weekProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + weekProduct.getName());
            weekPrice.setText(weekProduct.getName());
        } else {
            weekBanner.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            LinearLayout plansLayout = findViewById(R.id.plans_layout);
            plansLayout.setLayoutParams(layoutParams);

            thirdPlanTab.setVisibility(View.GONE);
        }
    }

    /**
     * An existing VIP status marks purchaseMade. Without a plan label the method returns before
     * logging or showing anything; otherwise it records "google" as the status and shows the
     * declined popup.
     */
    @Override
    public void onPurchaseError() {
        if (AppConfig.vipStatus.equals("yes")) {
            purchaseMade = true;
        }

        if (TextUtils.isEmpty(planLabel)) {
            return;
        }
        purchaseStatus = "google";
        VipPageEvents.logPurchaseResult(purchaseMade, planLabel, planPrice, entryType, "google");

        new PopupManager.PopupBuilder(VipActivity.this).asCustom(new VipDeclinedPop(VipActivity.this)).show();
        VipPageEvents.popUpGoogleDecline();
    }

    /**
     * Shows the retry popup and attaches this activity so that Try Again relaunches the flow; the
     * popup is logged with the "backOrGoogle" source.
     */
    @Override
    public void onPurchaseCanceled() {
        vipPop = new VipPop(VipActivity.this);
        vipPop.setContent(VipPop.VipPopType.Retry);
        new PopupManager.PopupBuilder(VipActivity.this).asCustom(vipPop).show();
        vipPop.setOnTryAgin(this);
        VipPageEvents.logRetryPopShow("backOrGoogle");
    }

    /**
     * Only the Retry popup relaunches the purchase, with the current selectedProduct;
     * AlreadyPurchase popups that call back here do nothing.
     */
    @Override
    public void onTryAgain(VipPop.VipPopType type) {
        if (type.equals(VipPop.VipPopType.Retry)) {
            VipPageEvents.clickTryAgain();
            BillingManager.getInstance().launchPurchaseFlow(VipActivity.this, selectedProduct);
        }

    }

    /**
     * Shows a retry popup that an outside tap cannot dismiss. The error code becomes the status
     * text, so a code of 3 is logged as "3".
     */
    @Override
    public void onPayError(int errorCode) {
        vipPop = new VipPop(VipActivity.this);
        vipPop.setContent(VipPop.VipPopType.Retry);
        new PopupManager.PopupBuilder(VipActivity.this).dismissOnTouchOutside(false).asCustom(vipPop).show();
        vipPop.setOnTryAgin(this);

        purchaseStatus = errorCode + "";
        VipPageEvents.logRetryPopShow("apiFalse");

        VipPageEvents.logPurchaseResult(
                purchaseMade,
                planLabel,
                planPrice,
                entryType,
                purchaseStatus
        );
    }

    /**
     * Hands the layout's PlayView to the VipPlayHost consumer, such as the VipVideoController
     * built with this activity.
     */
    @Override
    public PlayView getPlayView() {
        return playView;
    }

    /**
     * Stores the list first and then runs updatePrices on the UI thread, since that method changes
     * views and this callback may arrive on another thread.
     */
    @Override
    public void onProductDetailsLoaded(List<ProductDetails> products) {
        this.products = products;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePrices();
            }
        });
    }

    /**
     * Logs the close before finishing; back key presses pass through onKeyDown, which routes them
     * to handleExit instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VipPageEvents.logPageClose();
        finish();
    }

    /**
     * Releases the controller, sends a close event that depends on the entry type, and detaches
     * from billing. removeCallbacksAndMessages(null) drops every pending carousel runnable.
     * restoreRequested is reset so no later screen shows the restore toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageTracker.release();
        if (entryType.equals("Videoloading")) {
            new VideoLoadingVipClosed().send();
        } else if (entryType.equals("Makevideopop")) {
            new MakeVideoVipClosed().send();
        }
        BillingManager.getInstance().removeListener(this);
        scrollHandlerOne.removeCallbacksAndMessages(null);
        scrollHandlerTwo.removeCallbacksAndMessages(null);
        scrollHandlerThree.removeCallbacksAndMessages(null);

        BillingManager.getInstance().restoreRequested = false;
    }

    /**
     * The back key goes to handleExit and returns false without calling super, so the default back
     * handling in super.onKeyDown does not run for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with onStop: the page controller resumes here and pauses there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageTracker.resume();
    }

    /**
     * Skipped for VIP users and right after an interstitial. Otherwise, on every start, it sets up
     * the rewarded-ad callbacks and preloads the remind ad that the claim button in handleExit
     * shows.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppPrefs.getInstance().isVip()) return;
        if (InterstitialAdController.getInstance().isRecentlyShown()) return;

        InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
            @Override
            public void onRewarded() {
                AlertDialog.Builder builder = new AlertDialog.Builder(VipActivity.this);
                View loadingView = View.inflate(VipActivity.this, R.layout.activity_loading_rewarded, null);
                builder.setView(loadingView);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(loadingView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Claim records the ad show time, which isRecentlyShown can check on later exits,
                // then closes both the page and the dialog.
                loadingView.findViewById(R.id.btn_claim).setOnClickListener(v -> {
                    ClickTracker.trackClick(v);
                    InterstitialAdController.getInstance().recordAdShowTime();
                    finish();
                    dialog.dismiss();
                });

                dialog.show();
            }

            // Cancelling the rewarded ad closes the page.
            @Override
            public void onCancel() {
                finish();
            }
        });
        InterstitialAdController.getInstance().preloadVipRemind();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageTracker.pause();
    }

    /**
     * EventBus delivers this on the main thread, so the view changes in updatePurchaseState run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        updatePurchaseState(event.getValue());
    }

    /**
     * Shows the success popup and logs a successful result with the plan label and price captured
     * at selection time.
     */
    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        new PopupManager.PopupBuilder(this).dismissOnTouchOutside(false).asCustom(new VipPurchaseSuccessPop(this)).show();

        purchaseStatus = "none";
        VipPageEvents.logPurchaseResult(true, planLabel, planPrice, entryType, "none");
    }

    /**
     * "yes" hides the banner and footer, shows the close text, and shows restoreLink unless a
     * promo gif tap cleared showRestoreLink. "no" shows the error toast only after a restore
     * request; any other value changes nothing.
     */
    public void updatePurchaseState(String value) {
        if (value.equals("yes")) {
            bannerLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            if (showRestoreLink) {
                restoreLink.setVisibility(View.VISIBLE);
            } else {
                restoreLink.setVisibility(View.GONE);
            }
        } else {
            // Example: a non-VIP user taps restore, restoreRequested becomes true, and a later
            // "no" state then shows the purchase-error toast.
            if (value.equals("no") && BillingManager.getInstance().restoreRequested) {
                ToastUtils.showShort(getResources().getString(R.string.text_purchase_error));
            }
        }
    }
}
