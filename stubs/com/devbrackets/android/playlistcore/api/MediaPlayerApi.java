// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// a media player the playlist handler plays the items with.
package com.devbrackets.android.playlistcore.api;

import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

public interface MediaPlayerApi<I> {
    /** Loads the item; the status listener hears onPrepared when it can play. */
    void playItem(I item);

    void play();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long milliseconds);

    void setMediaStatusListener(MediaStatusListener<I> listener);
}
