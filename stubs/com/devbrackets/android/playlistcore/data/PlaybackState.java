// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// the states of playback.
package com.devbrackets.android.playlistcore.data;

public enum PlaybackState {
    RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
}
