// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// keeps the items of a playlist and the current position, tells the registered listeners about
// item, state and progress changes, and hands playback to the playlist handler of the media
// service, which is started when it is not running yet.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListPlaylistManager<I> {
    private final Application application;
    private final Class<? extends Service> mediaServiceClass;
    private final List<MediaPlayerApi<I>> releasables = new ArrayList<>();
    private final List<PlaylistListener<I>> queueListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> stateListeners = new CopyOnWriteArrayList<>();
    private List<I> items = new ArrayList<>();
    private int itemCount;
    private int currentIndex = -1;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private MediaProgress currentProgress;
    private PlaylistHandler<I> playlistHandler;
    private long pendingPosition = -1;
    private boolean pendingPaused;

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public void setItems(List<I> items, int startIndex) {
        this.items = items;
        this.itemCount = items.size();
        setCurrentIndex(startIndex);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCurrentIndex(int index) {
        currentIndex = itemCount == 0 ? -1 : Math.max(0, Math.min(index, itemCount - 1));
        I item = getCurrentMedia();
        for (PlaylistListener<I> listener : queueListeners) {
            listener.onQueueChanged(item, isNextEnabled(), isPreviousEnabled());
        }
    }

    public I getCurrentMedia() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public boolean isNextEnabled() {
        return currentIndex + 1 < itemCount;
    }

    public boolean isPreviousEnabled() {
        return currentIndex > 0;
    }

    public I skipToNext() {
        if (isNextEnabled()) {
            setCurrentIndex(currentIndex + 1);
        }
        return getCurrentMedia();
    }

    public I skipToPrevious() {
        if (isPreviousEnabled()) {
            setCurrentIndex(currentIndex - 1);
        }
        return getCurrentMedia();
    }

    /**
     * Plays the current item from the position (milliseconds), paused or not. Without a running
     * service the service is started and plays once its handler is set.
     */
    public void seekTo(int position, boolean startPaused) {
        if (playlistHandler != null) {
            playlistHandler.startItemPlayback(position, startPaused);
            return;
        }
        pendingPosition = position;
        pendingPaused = startPaused;
        Intent intent = new Intent(application, mediaServiceClass);
        application.startService(intent);
    }

    public void stop() {
        pendingPosition = -1;
        if (playlistHandler != null) {
            playlistHandler.stop();
        }
    }

    /** The media players of the service; the handler plays with the first one. */
    public List<MediaPlayerApi<I>> getReleasables() {
        return releasables;
    }

    /**
     * Set by the handler when the service starts, and cleared (null) when it stops. A pending item
     * plays once the service's onCreate has returned, so the players it adds there are in place.
     */
    public void setPlaylistHandler(PlaylistHandler<I> playlistHandler) {
        this.playlistHandler = playlistHandler;
        if (playlistHandler != null && pendingPosition >= 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (this.playlistHandler == playlistHandler && pendingPosition >= 0) {
                    long position = pendingPosition;
                    pendingPosition = -1;
                    playlistHandler.startItemPlayback(position, pendingPaused);
                }
            });
        }
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void onPlaybackStateChanged(PlaybackState state) {
        playbackState = state;
        for (PlaylistListener<I> listener : queueListeners) {
            listener.onPlaybackStateChanged(state);
        }
    }

    public void onProgressUpdated(MediaProgress progress) {
        currentProgress = progress;
        for (ProgressListener listener : stateListeners) {
            listener.onItemChanged(progress);
        }
    }

    public PlaylistItemChange<I> getCurrentQueue() {
        I item = getCurrentMedia();
        return item == null ? null : new PlaylistItemChange<>(item, isNextEnabled(), isPreviousEnabled());
    }

    public MediaProgress getCurrentQueueItem() {
        return currentProgress;
    }

    public void registerQueueListener(PlaylistListener<I> listener) {
        queueListeners.add(listener);
    }

    public void unregisterQueueListener(PlaylistListener<I> listener) {
        queueListeners.remove(listener);
    }

    public void registerStateListener(ProgressListener listener) {
        stateListeners.add(listener);
    }

    public void unregisterStateListener(ProgressListener listener) {
        stateListeners.remove(listener);
    }
}
