package events;

import app.events.EventSubscriber;

/**
 * Posted when the video a screen works on is no longer on disk; the screens showing it close.
 */
public class FileNotFoundEvent extends EventSubscriber {

    private long videoId;

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
