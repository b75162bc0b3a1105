/*
 * Shows a limited-time discounted subscription offer with a looping background video, a live
 * countdown and purchase buttons. BillingManager delivers product details to this listener,
 * registered in onCreate, and the prices are then drawn. A purchase tap launches the new-user
 * product's flow, or closes the page through an offer-ended popup when the shared countdown is 0.
 * Billing callbacks and the video controller's server check report back here: success shows a
 * popup and starts verification, failures show retry or declined popups, and a "yes" VipEvent
 * resets the countdown and finishes. On exit, a non-VIP user may first be offered a rewarded ad.
 */
package com.evvedor.slideshow.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.ad.InterstitialAdController;

import analytics.VipPageEvents;

import org.greenrobot.eventbus.Subscribe;

import callback.PopupCallback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.googleplay.BillingManager;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.view.VipPurchaseSuccessPop;

import app.util2.AppPrefs;
import app.util2.TimeFormatter;

import config.AppConfig;

import app.events.EventBusHelper;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import popup.PopupManager;

import tracking.ClickTracker;

import app.util.CollectionUtils;

/**
 * Acts as the VipPlayHost for its VipVideoController, as the try-again listener for VipPop and as
 * a BillingManager listener; the listener is added in initData and removed in onDestroy.
 */
public class DiscountVipActivity extends AppCompatActivity implements VipPlayHost, VipPop.OnTryAgainListener, BillingManager.BillingListener {
    private TextView purchaseText;

    private PlayView playView;

    /**
     * Product list from the last onProductDetailsLoaded; updatePriceText returns early while it is
     * null or empty.
     */
    List<ProductDetails> skuDetails;

    /**
     * Looked up by hard-coded product id; stays null when the list lacks that id, and the purchase
     * buttons then do nothing.
     */
    ProductDetails newUserSku;
    ProductDetails annualSku;

    /**
     * Created in initData; the lifecycle callbacks below call it without a null check.
     */
    private VipVideoController videoController;

    @Override
    public PlayView getPlayView() {
        return playView;
    }

    /**
     * Resolves both products by id, then posts the price update with runOnUiThread because views
     * may only be changed on the main thread and this callback's thread is not assumed.
     */
    @Override
    public void onProductDetailsLoaded(List<ProductDetails> skuDetailsList) {

        this.skuDetails = skuDetailsList;
        newUserSku = BillingManager.findProductDetails(skuDetailsList, "annually_subs_newuser_no_free_trial_20220511");
        annualSku = BillingManager.findProductDetails(skuDetailsList, "annually_subs_no_free_trial_20211227");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePriceText();
            }
        });
    }

    /**
     * Writes the first pricing phase of the new-user product's first offer into current_price as
     * "formatted price/name", and the annual product's equivalent, struck through, into
     * original_price. It only draws when product details exist and that new-user offer has at
     * least one pricing phase.
     */
    private void updatePriceText() {
        if (CollectionUtils.isListEmpty(skuDetails)) {
            return;
        }
        TextView originalPriceTextView = findViewById(R.id.original_price);
        TextView currentPrice = findViewById(R.id.current_price);

        if (!CollectionUtils.isListEmpty(newUserSku.getSubscriptionOfferDetails())) {

            if (newUserSku.getSubscriptionOfferDetails().get(0).getPricingPhases() != null && !CollectionUtils.isListEmpty(newUserSku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList())) {
                currentPrice.setText(newUserSku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + newUserSku.getName());

                // SpanUtils builds the struck-through text and applies it to the view on create(),
                // so the old price shows crossed out.
                SpanUtils.with(findViewById(R.id.original_price)).append(annualSku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + annualSku.getName()).setStrikethrough().create();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour 0 is fully transparent, so the layout shows behind the status bar.
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, 0).setBackgroundColor(0);
        // initViews must run first: initData creates the video controller, whose startVideo reads
        // playView through getPlayView, and initViews is where playView is assigned.
        initViews();
        initData();
    }

    private void initData() {
        // The tag passed to start(); it is attached to the analytics events logged on this page.
        source = getIntent().getStringExtra("source");
        VipPageEvents.enter(AppConfig.vipStatus.equals("yes"), source, null);

        videoController = new VipVideoController(this);
        videoController.startVideo();
        registerPurchaseListener();
    }

    private String sourceTag="";
    private String sourceExtra="";
    private void registerPurchaseListener() {
        // Connects billing and subscribes this activity to product-detail and purchase callbacks;
        // onDestroy removes the subscription.
        BillingManager.getInstance().startConnection(false);
        BillingManager.getInstance().addListener(this);
    }

    private void initViews() {
        setContentView(R.layout.act_discount_vip);
        purchaseText = findViewById(R.id.limit_time_discount_text);
        // Needed for onVipEvent to receive VipEvent posts on the main thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        findViewById(R.id.vip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                showExitDialogOrFinish();
            }
        });
        // Observed with this activity as lifecycle owner, so the label only updates while the page
        // is started and the observer is dropped when it is destroyed.
        LimitTimeOfferTimer.getInstance().remainingTime.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                ((TextView) findViewById(R.id.limit_time_discount_label_text)).setText(TimeFormatter.formatDuration(aLong));
            }
        });
        purchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // A countdown value of 0 means the offer has ended (the timer starts at 0 and
                // clamps at 0); the ended popup is shown instead of billing, and dismissing it
                // closes the page.
                if (LimitTimeOfferTimer.getInstance().remainingTime.getValue() == 0) {
                    new PopupManager.PopupBuilder(getActivity()).setPopupCallback(new PopupCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            finish();
                        }
                    }).asCustom(new LimitTimeOfferEndPopup(getActivity())).show();
                    return;
                }
                if (newUserSku != null) {
                    BillingManager.getInstance().launchPurchaseFlow(DiscountVipActivity.this, newUserSku);

                }
            }
        });

        // The yearly button runs the same ended check and launches the same new-user product as
        // the discount text.
        findViewById(R.id.yearly_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (LimitTimeOfferTimer.getInstance().remainingTime.getValue() == 0) {
                    new PopupManager.PopupBuilder(getActivity()).setPopupCallback(new PopupCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            finish();
                        }
                    }).asCustom(new LimitTimeOfferEndPopup(getActivity())).show();
                    return;
                }
                if (newUserSku != null) {
                    BillingManager.getInstance().launchPurchaseFlow(DiscountVipActivity.this, newUserSku);

                }
            }
        });

        playView = findViewById(R.id.video_view);
    }

    /**
     * Refuses to stack a second copy: when the top activity's simple class name matches this
     * class, nothing starts. The caller's tag travels in the "source" extra.
     */
    public static void start(Context context, String from) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (activity != null && activity.getClass().getSimpleName().equals("DiscountVipActivity")) {
            return;
        }
        Intent intent = new Intent(context, DiscountVipActivity.class);
        intent.putExtra("source", from);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread, so handleVipResult can finish the page directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        String value = event.getValue();
        handleVipResult(value);
    }

    String source;

    /**
     * Shows a success popup that back cannot dismiss, then hands the purchase to the video
     * controller, which checks each new order id with the server and posts a "yes" VipEvent on
     * success.
     */
    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        new PopupManager.PopupBuilder(this).dismissOnBackPressed(false).asCustom(new VipPurchaseSuccessPop(this)).show();
        videoController.handlePurchase(purchase);
        payResult = "none";
        VipPageEvents.logPurchaseResult(true, sourceTag, sourceExtra, source, "none");
    }

    /**
     * Shows a Retry VipPop wired to onTryAgain. Setting the listener after show() works because
     * VipPop reads it only when its action button is clicked.
     */
    @Override
    public void onPurchaseCanceled() {
        vipPop = new VipPop(this);
        vipPop.setContent(VipPop.VipPopType.Retry);
        new PopupManager.PopupBuilder(this).asCustom(vipPop).show();
        vipPop.setOnTryAgin(this);
        VipPageEvents.logRetryPopShow("backOrGoogle");
    }

    @Override
    public void onPurchaseError() {
        // "google" marks an error that came from the billing side rather than the server check.
        payResult = "google";
        new PopupManager.PopupBuilder(this).asCustom(new VipDeclinedPop(this)).show();
        VipPageEvents.popUpGoogleDecline();
    }

    @Override
    public void onTryAgain(VipPop.VipPopType popType) {
        // Only the Retry type relaunches the new-user purchase; other pop types are ignored.
        if (popType.equals(VipPop.VipPopType.Retry)) {
            VipPageEvents.clickTryAgain();
            BillingManager.getInstance().launchPurchaseFlow(this, newUserSku);
        }
    }

    VipPop vipPop;

    String payResult;
    /**
     * Called by the video controller when the server check fails; result is the server's code, or
     * -1 when there was no body or the request failed. Shows a retry pop that back cannot close
     * and logs the code as text, e.g. -1 becomes "-1".
     */
    @Override
    public void onPayError(int result) {
        vipPop = new VipPop(this);
        vipPop.setContent(VipPop.VipPopType.Retry);
        new PopupManager.PopupBuilder(this).dismissOnBackPressed(false).asCustom(vipPop).show();
        vipPop.setOnTryAgin(this);
        payResult = result + "";
        VipPageEvents.logRetryPopShow("apiFalse");
        VipPageEvents.logPurchaseResult(AppConfig.vipStatus.equals("yes"), sourceTag, sourceExtra, source, payResult);
    }

    /**
     * 处理会员状态事件："yes" 时结束倒计时并关闭页面，"no" 时提示稍后校验会员状态
     */

    public void handleVipResult(String value) {
        if (value.equals("yes")) {
            // Removes pending ticks and publishes 0 on the shared timer before the page closes.
            LimitTimeOfferTimer.getInstance().resetCountdown();
            finish();
        } else if (value.equals("no")) {
            // The toast shows only when a restore was requested, so an ordinary "no" event stays
            // silent; onDestroy clears the flag.
            if (BillingManager.getInstance().restoreRequested) {
                ToastUtils.showShort(getResources().getString(R.string.after_payment_is_complete_the_updated_membership_will_be_checked));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VipPageEvents.logPageClose();
        finish();
    }

    /**
     * VIP users, users who were shown an ad recently, and the case with no rewarded ad ready all
     * finish at once. Otherwise a dialog offers the rewarded ad: cancel closes the page, while
     * submit shows the ad and dismisses the dialog without finishing.
     */
    private void showExitDialogOrFinish() {
        if (AppPrefs.getInstance().isVip()) {
            finish();
        } else {
            if (InterstitialAdController.getInstance().isRecentlyShown()) {
                finish();
            } else if (InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(DiscountVipActivity.this);

                View rootView = View.inflate(DiscountVipActivity.this, R.layout.dialog_ad_reward_continue_plus, null);
                builder.setView(rootView);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(rootView);
                // A transparent window background lets the inflated layout draw its own shape.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

                //关闭按钮
                rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);
                        dialog.dismiss();
                        finish();
                    }
                });

                //确认按钮
                rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);

                        InterstitialAdController.getInstance().showVipRemindDialog(DiscountVipActivity.this, AdPlacementType.VIP_UNSUBSCRIBE.getType());

                        dialog.dismiss();
                    }
                });

            } else {
                finish();
            }
        }
    }


    /**
     * Runs on each start: for non-VIP users without a recent ad it registers rewarded-ad callbacks
     * and preloads the remind ad. onRewarded shows a finish dialog whose button records the ad
     * time and closes the page; onCancel closes the page directly.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppPrefs.getInstance().isVip()) {
            return;
        }
        if (InterstitialAdController.getInstance().isRecentlyShown()) {
            return;
        }

        InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
            @Override
            public void onRewarded() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(DiscountVipActivity.this);

                View rootView = View.inflate(DiscountVipActivity.this, R.layout.dialog_ad_reward_finish, null);
                builder.setView(rootView);
                final AlertDialog dialog = builder.create();
                dialog.setContentView(rootView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

                //知道了
                rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);

                        InterstitialAdController.getInstance().recordAdShowTime();
                        finish();
                        dialog.dismiss();
                    }
                });
            }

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
        // Playback pauses while the page is hidden and restarts in onResume.
        videoController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoController.resume();
    }

    /**
     * super is not called for the back key; exit goes through showExitDialogOrFinish so a non-VIP
     * user can first be offered the rewarded ad.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialogOrFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, drops the billing listener and clears restoreRequested so a later
        // page starts with no pending restore toast.
        videoController.release();
        EventBusHelper.removeSticky(this);
        BillingManager.getInstance().removeListener(this);
        BillingManager.getInstance().restoreRequested = false;
    }

    /**
     * Gives the anonymous click listeners the activity for their popup builders.
     */
    public Activity getActivity() {
        return this;
    }
}
