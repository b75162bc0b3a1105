/*
 * Callback that reports a task's outcome, either its result or the error it failed with.
 */
package app.media.callback;

import video.download.VideoTaskItem;
import video.task.TaskResult;

public interface ResultListener {

    void onComplete(VideoTaskItem task, TaskResult result);

    void onFailure(VideoTaskItem task, Throwable ex);
}
