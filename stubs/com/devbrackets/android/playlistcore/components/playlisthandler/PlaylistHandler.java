// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// runs the playback of a playlist service.
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.Service;

public interface PlaylistHandler<I> {
    void setup(Service service);

    void tearDown();

    /** Plays the manager's current item from the position (milliseconds), paused or not. */
    void startItemPlayback(long positionMillis, boolean startPaused);

    void togglePlayPause();

    void next();

    void previous();

    void stop();

    /** Refreshes the notification and the media session from the current item and state. */
    void updateMediaControls();
}
