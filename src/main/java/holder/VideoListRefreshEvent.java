package holder;

import app.events.EventSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted when a video was added or removed, so the video lists load again.
 */
public class VideoListRefreshEvent extends EventSubscriber {

    public void refresh() {
        EventBus.getDefault().post(this);
    }
}
