package holder;

import app.events.EventSubscriber;

/**
 * Posted by the filter popup when it is dismissed.
 */
public class PopupDismissedEvent extends EventSubscriber {
}
