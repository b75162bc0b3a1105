package com.evvedor.slideshow.vip;

import annotation.Body;
import annotation.POST;

import api.ApiRequests;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.k_2;
import com.blankj.utilcode.util.p_2;

import java.util.HashMap;

import network.Call;
import network.Callback;
import network.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends a Google Play subscription purchase to the server for verification. The call is kept in a
 * public field so a caller can reach it after verify returns.
 */
public class PurchaseVerifier {
    public Call<VIPCheckResponse> call;

    public void verify(Purchase purchase, VerifyCallback callback) {
        CheckPurchaseService service = ApiRequests.getInstance().create(CheckPurchaseService.class);
        MediaType mediaType = MediaType.d("application/json; charset=utf-8");

        HashMap<String, Object> requestBodyMap = new HashMap<>();
        // The token is sent both at the top level and inside the purchase map. skuType is always
        // "subs".
        requestBodyMap.put("purchaseToken", purchase.g());
        requestBodyMap.put("skuType", "subs");

        HashMap<String, Object> purchaseMap = new HashMap<>();
        purchaseMap.put("orderId", purchase.a());
        purchaseMap.put("packageName", purchase.c());
        // Only the first product id of the purchase is sent.
        purchaseMap.put("productId", purchase.j().get(0));
        purchaseMap.put("purchaseTime", purchase.f());
        purchaseMap.put("purchaseState", purchase.e());
        purchaseMap.put("purchaseToken", purchase.g());
        purchaseMap.put("autoRenewing", purchase.l());
        purchaseMap.put("acknowledged", purchase.k());
        purchaseMap.put("quantity", purchase.h());

        requestBodyMap.put("purchase", purchaseMap);

        RequestBody body = RequestBody.create(mediaType, k_2.e(requestBodyMap));
        p_2.v(k_2.e(requestBodyMap));
        call = service.checkPurchase(body);

        call.enqueue(new Callback<VIPCheckResponse>() {
            @Override
            public void onResponse(Call<VIPCheckResponse> call, Response<VIPCheckResponse> response) {
                // Success needs HTTP 200, a body and result 0. A non-zero result is passed on as
                // the error code. A missing body maps to -1.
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
                    // Network failures also report -1, so callers cannot tell them apart from an
                    // empty response.
                    callback.onError(-1);
                }
            }
        });
    }

    public interface VerifyCallback {
        void onSuccess(VIPCheckResponse purchaseReceiptResponse);

        void onError(int result);
    }

    public interface CheckPurchaseService {
        @POST("/api/v3/checkPurchase")
        Call<VIPCheckResponse> checkPurchase(@Body RequestBody body);
    }


}
