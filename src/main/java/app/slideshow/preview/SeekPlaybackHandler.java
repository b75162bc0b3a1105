/*
 * Applies a second value only when the change came from the user: it passes it to the callback,
 * stores it in the shared EditProject as both milliseconds and photo count, and posts it in a
 * DurationHolder.
 */
package app.slideshow.preview;

import app.slideshow.project.EditProject;
import holder.DurationHolder;
import slideshow.edit.callback.IntCallback;

public class SeekPlaybackHandler {

    private IntCallback callback;

    public SeekPlaybackHandler(IntCallback callback) {
        this.callback = callback;
    }

    public void seekToSecond(int second, boolean fromUser) {
        if (fromUser) {
            // 仅处理用户触发的变化
            callback.onValueChanged(second);

            // Example: second 5 stores 5000 ms as the duration and 5 as the photo count.
            EditProject.getInstance().setDurationMs(second * 1000);
            EditProject.getInstance().setPhotoCount(second);

            DurationHolder durationHolder = new DurationHolder();
            durationHolder.setDurationMs(second * 1000);
            durationHolder.post();
        }
    }
}
