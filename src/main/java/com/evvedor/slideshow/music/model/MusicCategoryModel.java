/*
 * Fetches the list of music categories from the server through Retrofit and hands the parsed
 * response to a LoadCallback. loadCategories builds the service from the shared ApiRequests
 * instance and tags the request with the country and language from FileNotifier. It then enqueues
 * the request and keeps the Call so cancel() can stop it later. MusicCategoryResponse is the body
 * type, adding the category list to HttpResponse's fields.
 */
package com.evvedor.slideshow.music.model;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.music.bean.MusicCategory;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import java.util.List;

import app.util2.FileNotifier;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class MusicCategoryModel {

    /**
     * Holds only the latest request; each loadCategories call replaces it, so cancel() reaches
     * that one alone.
     */
    private Call<MusicCategoryResponse> call;

    public void cancel() {
        // Skips a null call (nothing loaded yet) and one already cancelled, so calling cancel()
        // repeatedly is harmless.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Calls back exactly once per request: onSuccess with the body when response.isSuccessful() holds, and
     * onFailure otherwise or on a transport error.
     */
    public void loadCategories(final LoadCallback<MusicCategoryResponse> callback) {
        call = ApiRequests.getInstance().create(MusicCategoryService.class).
                fetchCategories(FileNotifier.getCountry(), FileNotifier.getLanguage());
        call.enqueue(new SimpleCallback<MusicCategoryResponse>() {

            @Override
            public void onResponse(Call<MusicCategoryResponse> call, Response<MusicCategoryResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }

            }

            @Override
            public void onFailure(Call<MusicCategoryResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public interface MusicCategoryService {
        @GET("/api/v3/music/music_category_data")
        Call<MusicCategoryResponse> fetchCategories(@Query("country") String countryCode, @Query("lang") String language);
    }

    public static class MusicCategoryResponse extends HttpResponse {
        private List<MusicCategory> categories;

        public List<MusicCategory> getCategories() {
            return categories;
        }
    }
}
