/*
 * Searches tracks on the server by keyword and source and returns the parsed SearchResponse
 * through a LoadCallback. search() stores the enqueued Call so cancel() can stop it. A successful
 * HTTP status goes to onSuccess, while any other status or a transport error goes to onFailure.
 */
package com.evvedor.slideshow.music.model;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.music.bean.Music;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchModel {

    /**
     * Replaced by each search(), so cancel() stops only the most recent one.
     */
    private Call<SearchResponse> call;

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void search(String keyword, String source, final LoadCallback<SearchResponse> callback) {
        // keyword and source are sent as given, with no country or language added.
        call = ApiRequests.getInstance().create(SearchService.class).searchTracks(keyword, source);
        call.enqueue(new SimpleCallback<SearchResponse>() {

            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public interface SearchService {
        @GET("/api/v3/tracks/search")
        Call<SearchResponse> searchTracks(@Query("keyword") String keyword, @Query("source") String source);
    }

    public static class SearchResponse extends HttpResponse {
        /**
         * Public field read directly by callers; no getter is provided.
         */
        public List<Music> tracks;
    }
}
