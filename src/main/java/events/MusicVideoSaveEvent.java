package events;

import app.events.EventSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted when a music video is saved; the video list behind the mixer closes.
 */
public class MusicVideoSaveEvent extends EventSubscriber {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
