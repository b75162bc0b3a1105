// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// told when the current item or the playback state of a playlist manager changes.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.PlaybackState;

public interface PlaylistListener<I> {
    boolean onQueueChanged(I currentItem, boolean hasNext, boolean hasPrevious);

    boolean onPlaybackStateChanged(PlaybackState playbackState);
}
