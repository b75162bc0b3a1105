package events;

import app.events.EventSubscriber;

/**
 * Posted when the new-video state changes; the main screen updates its red dot.
 */
public class ChangeNotifier extends EventSubscriber {
}
