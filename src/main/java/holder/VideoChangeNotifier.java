package holder;

import app.events.EventSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the video lists that a video was saved or deleted.
 */
public class VideoChangeNotifier extends EventSubscriber {

    public void notifyChanged() {
        EventBus.getDefault().post(this);
    }
}
