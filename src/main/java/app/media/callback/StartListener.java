/*
 * Single-method callback that is told when a task item has started.
 */
package app.media.callback;

import video.download.VideoTaskItem;

public interface StartListener {
    void onStarted(VideoTaskItem task);
}
