/*
 * Loads music from the server, either the list for one category or a single track by id, and
 * passes the parsed MusicResponse to a LoadCallback. Both loads share one Call field, so starting
 * either replaces the other, and cancel() stops whichever was started last. Each load sends a
 * successful HTTP response to onSuccess and a non-successful status or a transport error to
 * onFailure.
 */
package com.evvedor.slideshow.music.model;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import java.util.List;

import app.util2.FileNotifier;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class MusicModel {
    private Call<MusicResponse> call;

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void loadMusicByCategory(MusicCategory category, final LoadCallback<MusicResponse> callback) {
        // category must be non-null, since its id is read here; the request also carries
        // FileNotifier's country and language.
        call = ApiRequests.getInstance().create(MusicService.class).getMusicByCategory(category.getId(), FileNotifier.getCountry(), FileNotifier.getLanguage());
        call.enqueue(new SimpleCallback<MusicResponse>() {

            @Override
            public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public void loadTrack(String musicId, final LoadCallback<MusicResponse> callback) {
        // Only the id is sent; unlike the category request, no country or language is attached.
        call = ApiRequests.getInstance().create(MusicService.class).getTrack(musicId);
        call.enqueue(new SimpleCallback<MusicResponse>() {

            @Override
            public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    public interface MusicService {

        @GET("/api/v3/music/music_classify_data")
        Call<MusicResponse> getMusicByCategory(@Query("id") String category, @Query("country") String countryCode, @Query("language") String lang);

        @GET("/api/v2/tracks/{musicId}")
        Call<MusicResponse> getTrack(@Path("musicId") String musicId);
    }

    /**
     * Shared body type for both endpoints, holding a list field music and a single-track field
     * track alongside HttpResponse's fields.
     */
    public static class MusicResponse extends HttpResponse {
        private List<Music> music;
        private Music track;

        public List<Music> getMusic() {
            return music;
        }

        public Music getTrack() {
            return track;
        }
    }
}
