/*
 * Callback for a task run, covering its begin and end, a successful result, and faults or
 * warnings.
 */
package app.media.callback;

import video.download.VideoTaskItem;
import video.task.TaskResult;

public interface ProcessListener {

    void onFault(Throwable ex);

    void onWarning(Throwable ex);

    void onBegin(VideoTaskItem task);

    void onEnd(VideoTaskItem task);

    void onSuccess(VideoTaskItem task, TaskResult result);
}
