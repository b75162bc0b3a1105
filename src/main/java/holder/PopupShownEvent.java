package holder;

import app.events.EventSubscriber;

/**
 * Posted by the filter popup when it is dismissed (the names of the pair are swapped there).
 */
public class PopupShownEvent extends EventSubscriber {
}
