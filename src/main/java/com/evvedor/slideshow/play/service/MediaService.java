/*
 * Playlist playback service built on playlistcore's BasePlaylistService that plays the app-wide
 * PlaybackQueue. It assembles the playlist handler from artwork, notification, session and image
 * helpers. When created, it adds a PlaybackStateListener to the queue's releasables; when
 * destroyed, it releases every releasable and empties the list.
 */
package com.evvedor.slideshow.play.service;

import androidx.annotation.NonNull;

import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.evvedor.slideshow.SlideshowApplication;

import app.playback.PlaybackQueue;

import app.playback2.ArtworkLoader;
import app.playback2.MediaNotificationProvider;
import app.playback2.MediaSessionProvider;

import media.MediaArtwork;

import players.PlaybackStateListener;

import handlers.PlaylistHandlerImpl;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

import loaders.MediaImageLoader;

import artwork.MediaArtworkProvider;

/**
 * Servicio de reproducción de la lista de medios
 */
public class MediaService extends BasePlaylistService<MediaArtwork, PlaybackQueue> {

    @NonNull
    protected PlaybackQueue getPlaylistManager() {
        // The queue comes from the application object, so it outlives this service, and its
        // releasables list persists across service restarts.
        return SlideshowApplication.getAppManager();
    }

    @NonNull
    @Override
    public PlaylistHandler<MediaArtwork> newPlaylistHandler() {
        ArtworkLoader artworkLoader = new ArtworkLoader(getApplicationContext(), new ArtworkLoader.Callback() {
            @Override
            public void onReady() {
                // Once artwork finishes loading, the media controls are refreshed so they can show
                // it.
                MediaService.this.getPlaylistHandler().updateMediaControls();
            }
        });

        return new PlaylistHandlerImpl(getApplicationContext(), getClass(), getPlaylistManager(),
                artworkLoader,
                new MediaNotificationProvider(getApplicationContext()),
                new MediaSessionProvider(getApplicationContext(), getClass()),
                new MediaArtworkProvider(getApplicationContext()),
                new MediaImageLoader<MediaArtwork>(getApplicationContext()),
                null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Added to the shared list after the base setup, so onDestroy can release it along with
        // any other releasable.
        getPlaylistManager().getReleasables().add(new PlaybackStateListener(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (MediaPlayerApi<MediaArtwork> releasable : getPlaylistManager().getReleasables()) {
            releasable.release();
        }

        // Clearing after releasing stops a later service instance from releasing the same players
        // twice or piling up stale listeners, since the list lives on the shared queue.
        getPlaylistManager().getReleasables().clear();
    }
}
