// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// told by a media player when its item is prepared, has ended or failed.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface MediaStatusListener<I> {
    void onPrepared(MediaPlayerApi<I> mediaPlayer);

    void onCompletion(MediaPlayerApi<I> mediaPlayer);

    void onError(MediaPlayerApi<I> mediaPlayer);
}
