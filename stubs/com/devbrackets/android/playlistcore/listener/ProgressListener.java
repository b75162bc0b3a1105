// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// told the playback progress of the current item.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.MediaProgress;

public interface ProgressListener {
    boolean onItemChanged(MediaProgress progress);
}
