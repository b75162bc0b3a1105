package events;

import app.events.EventSubscriber;

/**
 * Posted when the main screen's native ad is due to refresh.
 */
public class NativeRefreshEvent extends EventSubscriber {
}
