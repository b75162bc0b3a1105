/*
 * Searches tracks by keyword with the user's country and language and a fixed source, passes the
 * result to a LoadCallback, and then reports the outcome to MusicEvents. The callback always runs
 * before reporting, so the caller's result does not depend on that step. Reporting sits in a
 * try/catch that logs any exception through ErrorLogger instead of throwing. formatError builds
 * the message string attached to failed reports.
 */
package com.evvedor.slideshow.music.model;

import analytics.MusicEvents;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.music.bean.Music;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import app.util.CollectionUtils;

import java.util.List;

import app.util2.FileNotifier;
import app.util2.ErrorLogger;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchMusicModel {

    /**
     * Each search() replaces it, so cancel() stops only the most recent search.
     */
    private Call<SearchMusicResponse> call;

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void search(String keyword, final LoadCallback<SearchMusicResponse> callback) {
        call = ApiRequests.getInstance().create(SearchMusicService.class).searchTracks(keyword, FileNotifier.getCountry(), FileNotifier.getLanguage(),"apple");
        call.enqueue(new SimpleCallback<SearchMusicResponse>() {

            @Override
            public void onResponse(Call<SearchMusicResponse> call, Response<SearchMusicResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
                // Every outcome reports through searchResult. The first argument is true
                // only for a result of 0 with a non-empty track list. Empty tracks give "nodata",
                // a non-zero result gives "api" with that result as msg, and the else branch gives
                // "api" with "httpcode error".
                try {
                    // response.body() is read several times below; if it were null, the resulting
                    // exception would land in the catch and be logged.
                    if (response.isSuccessful()) {
                        if (response.body().result == 0) {
                            if (CollectionUtils.isListEmpty(response.body().getTracks())) {
                                MusicEvents.searchResult(false,    "nodata", "30s",null);
                            } else {
                                MusicEvents.searchResult(true,   null, "30s",null);
                            }
                        } else {
                            // The server's result code becomes the msg: for example, HTTP 200 with
                            // result 5 gives "code=200,msg=5".
                            MusicEvents.searchResult(false,   "api", "30s", formatError(response.code(), String.valueOf(response.body().result)));
                        }
                    } else {
                        MusicEvents.searchResult(false,   "api", "30s", formatError(response.code(),"httpcode error"));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }

            @Override
            public void onFailure(Call<SearchMusicResponse> call, Throwable t) {
                callback.onFailure();
                try {
                    // t is checked because the message is built from t.toString(); a null t yields
                    // a fixed text instead.
                    String errorMsg = t != null ? t.toString() : "throwable is null!";
                    // A transport error has no HTTP code, so 0 is passed, giving for example
                    // "code=0,msg=java.net.SocketTimeoutException".
                    MusicEvents.searchResult(false,  "network", "30s", formatError(0, errorMsg));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Joins an HTTP code and a message into one string: 404 and "httpcode error" give
     * "code=404,msg=httpcode error".
     */
    private String formatError(int code, String msg) {
        return "code="+code+",msg="+msg;
    }

    public interface SearchMusicService {
        @GET("/api/v3/tracks/search")
        Call<SearchMusicResponse> searchTracks(@Query("keyword") String keyword, @Query("country") String country, @Query("lang") String lang, @Query("source") String apple);
    }

    /**
     * Body of the search call; getTracks() supplies the list that onResponse checks for emptiness.
     */
    public static class SearchMusicResponse extends HttpResponse {
        private String type;
        private String search;
        private List<Music> tracks;

        public List<Music> getTracks() {
            return tracks;
        }
    }
}
