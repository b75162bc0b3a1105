// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// position and duration (milliseconds) of the item being played.
package com.devbrackets.android.playlistcore.data;

public class MediaProgress {
    private final long position;
    private final long duration;

    public MediaProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
