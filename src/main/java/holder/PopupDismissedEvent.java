package holder;

import app.events.EventSubscriber;

/**
 * Posted by the filter popup when it is shown (the names of the pair are swapped there).
 */
public class PopupDismissedEvent extends EventSubscriber {
}
