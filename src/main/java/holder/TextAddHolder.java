package holder;

import app.events.EventSubscriber;

/**
 * Posted when a text sticker is added, so the edit menu rebuilds its text track.
 */
public class TextAddHolder extends EventSubscriber {
}
