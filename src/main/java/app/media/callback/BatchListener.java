/*
 * Callback that receives a whole list of task items in one call.
 */
package app.media.callback;

import java.util.List;

import video.download.VideoTaskItem;

public interface BatchListener {

    void onBatch(List<VideoTaskItem> list);
}
