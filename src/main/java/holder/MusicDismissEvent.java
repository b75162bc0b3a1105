package holder;

import app.events.EventSubscriber;

/**
 * Posted when the music cut popup is dismissed.
 */
public class MusicDismissEvent extends EventSubscriber {
}
