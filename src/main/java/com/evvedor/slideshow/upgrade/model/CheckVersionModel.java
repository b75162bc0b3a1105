package com.evvedor.slideshow.upgrade.model;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.http.bean.HttpResponse;

import app.util2.AppInfoUtils;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Sends the installed version to the server. An answer with an upgrade result code is posted as
 * an UpgradeInfo by SimpleCallback, which shows the upgrade dialog.
 */
public class CheckVersionModel {
    public void checkVersion(final LoadCallback<CheckVersionResponse> callback) {
        Call<CheckVersionResponse> call = ApiRequests.getInstance().create(VersionService.class).checkVersion(
                SlideshowApplication.getAppContext().getPackageName(), AppInfoUtils.getVersionCode());
        call.enqueue(new SimpleCallback<CheckVersionResponse>() {
            @Override
            public void onResponse(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public interface VersionService {
        @GET("/api/v3/version")
        Call<CheckVersionResponse> checkVersion(@Query("package") String packageName, @Query("versionCode") int versionCode);
    }

    public static class CheckVersionResponse extends HttpResponse {
    }
}
