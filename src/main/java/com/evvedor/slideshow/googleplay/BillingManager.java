/*
 * A process-wide singleton that wraps the Play Billing client for subscription products. It
 * connects, loads product details for a fixed list of ids, launches purchases, and turns the
 * owned-purchase query into the app's VIP state (AppConfig.vipStatus, AppPrefs and a posted
 * VipEvent). Callers first call startConnection; once setup succeeds it queries owned purchases
 * and product details, and the results reach registered BillingListener objects. Purchase updates
 * go through handlePurchase, which throttles repeat order ids, notifies listeners, re-queries
 * purchases and acknowledges purchases not yet acknowledged. Remote config and stored preferences
 * set the prepaid, inSubsCountry and isFreeTrial flags once, in the constructor.
 */
package com.evvedor.slideshow.googleplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.MainPageEvents;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.common.internal.ImmutableList;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.vip.VipEvent;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.AppConfig;

import storage.SpUtils;

import app.util2.AppPrefs;
import app.util2.ErrorLogger;
import app.util2.Log2;

public class BillingManager {
    /**
     * Created eagerly when the class loads, so the constructor's remote-config reads happen at
     * that moment and are not repeated.
     */
    private static BillingManager instance = new BillingManager();
    public List<QueryProductDetailsParams.Product> productList;
    private ArrayList<BillingListener> listeners = new ArrayList<>();
    public List<String> productIds;
    /**
     * Set from the launchBillingFlow result and cleared on cancel or error.
     */
    private boolean isPurchasing = false;
    /**
     * Set by startConnection and queryPurchases(boolean). When true, a detected VIP purchase also
     * logs MainPageEvents.vipLogin.
     */
    private boolean refreshOnPurchase;
    public boolean prepaid = false;
    public boolean inSubsCountry = false;
    public String subscriptionId;
    public String subscriptionPackage;
    public boolean restoreRequested;
    public boolean isFreeTrial;

    private BillingManager() {
        String inSubsCountries = FirebaseRemoteConfig.getInstance().getString("mvm_subs_annumonweek");
        String currentCountry = Locale.getDefault().getCountry();
        long autoRenewPageRandom = FirebaseRemoteConfig.getInstance().getLong("show_autorenew_page");
        // prepaid is true when the stored random value is below the remote threshold. A stored 30
        // with a threshold of 50 sets it; with 30 and 30 it stays false.
        if (AppPrefs.getInstance().getAutoRenewRandom() < autoRenewPageRandom) {
            prepaid = true;
        }
        // The remote value is JSON for Countries, and an empty string skips parsing and leaves
        // inSubsCountry false. The device country is uppercased before the lookup, so a "us"
        // country matches a "US" entry.
        if (!inSubsCountries.isEmpty()) {
            Countries countries = new Gson().fromJson(inSubsCountries, Countries.class);
            if (countries.countries.contains(currentCountry.toUpperCase(Locale.ROOT))) {//本地有订阅商品
                inSubsCountry = true;
            }
        }
        isFreeTrial = ((String) SpUtils.get("freetrial", "")).equals("yes");

        productIds = new ArrayList<>();
        // purchasesUpdatedListener is declared below, but instance field initializers run before
        // the constructor body, so it is already set here.
        billingClient = BillingClient.newBuilder(SlideshowApplication.getAppContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The order of this list sets the outer loop order in purchasesResponseListener. These ids
        // are also the products requested by queryProductDetails.
        productIds.add("annually_subs_no_free_trial_20211227");
        productIds.add("monthly_subs_no_free_trial_20211224");
        productIds.add("annually_subs_newuser_no_free_trial_20220511");
        productIds.add("annually_subs_5days_free_trial_20220111");
        productIds.add("monthly_subs_3days_free_trial_20220111");
        productIds.add("weekly_subs_no_free_trial_20220712");
        productIds.add("3days_subs_no_free_trial_20220714");
        productIds.add("4weeks_subs_no_free_trial_20220714");
    }

    public static BillingManager getInstance() {
        return instance;
    }
    public BillingClient billingClient;

    /**
     * 用于处理购买状态变更以及状态获取
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            LogUtils.i(billingResult.getResponseCode() + "     billingResult.getResponseCode() ");
            // On OK with purchases, each one whose order id differs from the last handled one goes
            // to handlePurchase. OK with no purchases (as judged by CollectionUtils.isListEmpty),
            // and every code other than USER_CANCELED, is reported to listeners as an error and
            // clears isPurchasing.
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if (!CollectionUtils.isListEmpty(list)) {
                        LogUtils.i("onPurchasesUpdated: " + GsonUtils.toJson(list));
                        for (Purchase purchase : list) {
                            if (!lastCheckOrderId.equals(purchase.getOrderId())) {
                                handlePurchase(purchase);
                            }

                        }
                    } else {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPurchaseError();
                        }
                        isPurchasing = false;
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    isPurchasing = false;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPurchaseCanceled();
                    }
                    break;
                default:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPurchaseError();
                    }
                    isPurchasing = false;
            }
        }
    };
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            LogUtils.v(billingResult);
            // A successful setup triggers both queries. ITEM_ALREADY_OWNED marks the user as VIP
            // directly, without a query. Any other code is only logged, and no retry is scheduled
            // here.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases();
                queryProductDetails();
                Log2.d("BillingResponseCode.OK");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                AppConfig.vipStatus = "yes";
                AppPrefs.getInstance().setVip(true);
                VipEvent vipEvent = new VipEvent();
                vipEvent.setValue("yes");
                vipEvent.postVip();
                if (refreshOnPurchase) {
                    MainPageEvents.vipLogin();
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects after 2000 ms on the looper of the thread that delivers this callback,
            // reusing the same state listener, so a later successful setup runs both queries
            // again.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    billingClient.startConnection(billingStateListener);
                }
            }, 2000);
            Log2.d("onBillingServiceDisconnected");
        }
    };

    public void startConnection(boolean refreshOnPurchase) {
        this.refreshOnPurchase = refreshOnPurchase;
        Log2.d("start connet");
        // The constructor already builds the client, so this branch runs only if billingClient, a
        // public field, has been set to null.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(SlideshowApplication.getAppContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        billingClient.startConnection(billingStateListener);
    }


    /**
     * Searches the list in order by product id and returns the first match, or null when nothing
     * matches. The list must not be null.
     */
    public static ProductDetails findProductDetails(List<ProductDetails> skuDetailsList, String sku) {
        for (ProductDetails skuDetails : skuDetailsList) {
            if (skuDetails.getProductId().equals(sku)) {
                return skuDetails;
            }
        }
        return null;
    }

    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails) {
        LogUtils.i("purchasesProcess: " + GsonUtils.toJson(productDetails));
        // Uses the token of the first subscription offer, so the product must be a subscription
        // with at least one offer.
        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // OK here means the purchase screen was launched, not that payment finished. The outcome
        // arrives later in purchasesUpdatedListener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            isPurchasing = true;
        } else
            isPurchasing = false;
    }

    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
            // An empty result sets the user to non-VIP. A non-empty result with no known id in
            // PURCHASED state leaves the current VIP state unchanged.
            if (CollectionUtils.isListEmpty(list)) {
                LogUtils.i("purchasesResponseListener 购买记录为空 ");
                AppConfig.vipStatus = "no";
                AppPrefs.getInstance().setVip(false);
                VipEvent vipEvent = new VipEvent();
                vipEvent.setValue("no");
                vipEvent.postNotVip();
            } else {
                LogUtils.i("purchasesResponseListener : " + GsonUtils.toJson(list));
                // Checks every known id against every purchase. Each match posts the VIP event and
                // the acknowledgement again, and the last match sets subscriptionId and
                // subscriptionPackage. For example, one purchase that lists two known ids is
                // processed twice.
                for (int i = 0; i < productIds.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getSkus().contains(productIds.get(i)) &&
                                list.get(j).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            AppConfig.vipStatus = "yes";
                            AppPrefs.getInstance().setVip(true);
                            VipEvent vipEvent = new VipEvent();
                            vipEvent.setValue("yes");
                            vipEvent.postVip();
                            acknowledgePurchase(list.get(j));
                            try {
                                // Errors while reading the product or package are reported, not
                                // thrown, so the VIP state set above is kept.
                                if (!CollectionUtils.isListEmpty(list.get(j).getProducts())) {
                                    subscriptionId = list.get(j).getProducts().get(0);
                                }
                                subscriptionPackage = list.get(j).getPackageName();
                            } catch (Exception e) {
                                ErrorLogger.report(e);
                            }
                            if (refreshOnPurchase) {
                                MainPageEvents.vipLogin();
                            }
                        }
                    }
                }
            }
        }
    };


    public void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Same query; the flag has the meaning it has in startConnection (log the VIP login when a
     * purchase is found).
     */
    public void queryPurchases(boolean refreshOnPurchase) {
        this.refreshOnPurchase = refreshOnPurchase;
        queryPurchases();
    }

    public void queryProductDetails() {
        // The product list is rebuilt on each call, with one "subs" product per id, so entries
        // don't pile up across calls.
        productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("subs")
                    .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(params,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        LogUtils.v(list);
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onProductDetailsLoaded(list);
                        }
                    }
                }
        );
    }

    public void handlePurchase(Purchase purchase) {
        // Synchronized on this manager so that two callbacks cannot interleave the order-id and
        // time checks.
        synchronized (this) {
            LogUtils.v(purchase);
            if (purchase == null) {
                return;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // 避免短时间内 多次触发 queryPurchases 接口，减少接口调用
                if (!listeners.isEmpty()
                        && !lastCheckOrderId.equals(purchase.getOrderId())
                        && System.currentTimeMillis() - lastCheckTime > 5000) {
                    lastCheckOrderId = purchase.getOrderId();
                    lastCheckTime = System.currentTimeMillis();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPurchaseUpdated(purchase);
                    }
                    LogUtils.i(purchase.getOrderId() + "    lastCheckOrderId    " + lastCheckOrderId);
                    queryPurchases();
                }

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
            } else {
                // Any state other than PURCHASED, such as pending, counts as an error for
                // listeners.
                isPurchasing = false;
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPurchaseError();
                }
            }
        }
    }

    /**
     * The same acknowledgement as in handlePurchase, used by the owned-purchase query. Purchases
     * already acknowledged are skipped.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * State for the handlePurchase throttle and the pre-filter in onPurchasesUpdated. It starts
     * empty and at time 0, so the first purchase passes both checks.
     */
    String lastCheckOrderId = "";
    long lastCheckTime = 0;
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            // The acknowledgement result is only logged, and failures are not retried here.
            LogUtils.v(billingResult);
        }
    };

    /**
     * Callbacks run in registration order from the billing callbacks above. onPurchaseUpdated
     * fires only when the handlePurchase throttle lets a purchase through.
     */
    public interface BillingListener {
        void onPurchaseError();

        void onPurchaseCanceled();

        void onProductDetailsLoaded(List<ProductDetails> skuDetailsList);

        void onPurchaseUpdated(Purchase p);
    }

    public void removeListener(BillingListener billingListener) {
        listeners.remove(billingListener);
    }

    /**
     * Registering the same listener twice has no effect, since contains compares with equals.
     */
    public void addListener(BillingListener billingListener) {
        if (!listeners.contains(billingListener)) {
            listeners.add(billingListener);
        }
    }
}
