/*
 * Lifecycle hooks for a task item, each with an empty body. A subclass overrides only the events
 * it needs and silently ignores the rest.
 */
package app.media.callback;

import video.download.VideoTaskItem;

public class ListenerAdapter {
    public void onStart(VideoTaskItem task) { }
    public void onFinish(VideoTaskItem task) { }
    public void onCancel(VideoTaskItem task) { }
    public void onPause(VideoTaskItem task) { }
    public void onResume(VideoTaskItem task) { }
    public void onStop(VideoTaskItem task) { }
    public void onRetry(VideoTaskItem task) { }
    public void onReset(VideoTaskItem task) { }
}
