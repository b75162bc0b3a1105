package holder;

import app.events.EventSubscriber;

/**
 * Posted by the filter popup when it is shown.
 */
public class PopupShownEvent extends EventSubscriber {
}
