/*
 * Sends a Play subscription purchase to the app's server for checking and reports the outcome
 * through VerifyCallback. verify builds a JSON body with the purchase token, the fixed sku type
 * "subs" and a nested map of the purchase's fields, then posts it asynchronously with Retrofit.
 * HTTP 200 with a body whose result is 0 counts as success; everything else goes to onError with a
 * code.
 */
package com.evvedor.slideshow.vip;

import retrofit2.http.Body;
import retrofit2.http.POST;

import api.ApiRequests;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PurchaseVerifier {
    /**
     * Replaced by each verify call, so it holds only the most recent request.
     */
    public Call<VIPCheckResponse> call;

    public void verify(Purchase purchase, VerifyCallback callback) {
        CheckPurchaseService service = ApiRequests.getInstance().create(CheckPurchaseService.class);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        HashMap<String, Object> requestBodyMap = new HashMap<>();
        requestBodyMap.put("purchaseToken", purchase.getPurchaseToken());
        requestBodyMap.put("skuType", "subs");

        HashMap<String, Object> purchaseMap = new HashMap<>();
        purchaseMap.put("orderId", purchase.getOrderId());
        purchaseMap.put("packageName", purchase.getPackageName());
        // Only the first product id of the purchase is sent.
        purchaseMap.put("productId", purchase.getSkus().get(0));
        purchaseMap.put("purchaseTime", purchase.getPurchaseTime());
        purchaseMap.put("purchaseState", purchase.getPurchaseState());
        purchaseMap.put("purchaseToken", purchase.getPurchaseToken());
        purchaseMap.put("autoRenewing", purchase.isAutoRenewing());
        purchaseMap.put("acknowledged", purchase.isAcknowledged());
        purchaseMap.put("quantity", purchase.getQuantity());

        requestBodyMap.put("purchase", purchaseMap);

        RequestBody body = RequestBody.create(mediaType, GsonUtils.toJson(requestBodyMap));
        LogUtils.v(GsonUtils.toJson(requestBodyMap));
        call = service.checkPurchase(body);

        // enqueue keeps the network call off the caller's thread; on Android, Retrofit delivers
        // these callbacks on the main thread.
        call.enqueue(new Callback<VIPCheckResponse>() {
            @Override
            public void onResponse(Call<VIPCheckResponse> call, Response<VIPCheckResponse> response) {
                // For example, HTTP 200 with result 3 goes to onError(3), and HTTP 500, where
                // Retrofit gives no body, goes to onError(-1).
                if (response.code() == 200 && response.body() != null && response.body().result == 0) {

                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body() == null ? -1 : response.body().result);
                    }
                }
            }

            @Override
            public void onFailure(Call<VIPCheckResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(-1);
                }
            }
        });
    }

    public interface VerifyCallback {
        void onSuccess(VIPCheckResponse purchaseReceiptResponse);

        void onError(int result);
    }

    /**
     * The path starts with "/", so Retrofit resolves it against the host of the base URL that
     * ApiRequests supplies.
     */
    public interface CheckPurchaseService {
        @POST("/api/v3/checkPurchase")
        Call<VIPCheckResponse> checkPurchase(@Body RequestBody body);
    }


}
