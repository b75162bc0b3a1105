/*
 * Sends GET /api/v3/token with the app's package name through Retrofit and reports the result to a
 * LoadCallback: onSuccess with the parsed response, onFailure otherwise.
 */
package com.evvedor.slideshow.token.model;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.http.bean.HttpResponse;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the server for a new access token for this app.
 */
public class RefreshTokenModel {
    /**
     * Only the latest call is kept. A second request replaces it, so cancelRequest reaches that
     * one.
     */
    private Call<RefreshTokenResponse> call;

    public void requestRefreshToken(final LoadCallback<RefreshTokenResponse> callback) {
        call = ApiRequests.getInstance().create(TokenService.class).refreshToken(SlideshowApplication.getAppContext().getPackageName());
        call.enqueue(new SimpleCallback<RefreshTokenResponse>() {
            @Override
            public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                // SimpleCallback's own handling runs before the result is judged.
                super.onResponse(call, response);
                // Success needs a 2xx status, a parsed body and the body's isSuccess(). Any other
                // response, including an error status or an empty body, goes to onFailure.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                // Network errors end here. Retrofit also reports a cancelled call through
                // onFailure, so cancelRequest leads to callback.onFailure.
                callback.onFailure();
            }
        });
    }

    public void cancelRequest() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public interface TokenService {
        @GET("/api/v3/token")
        Call<RefreshTokenResponse> refreshToken(@Query("package") String packageName);
    }

    public static class RefreshTokenResponse extends HttpResponse {
        public String accessToken;
    }
}
