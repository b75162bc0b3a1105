package holder;

import app.events.EventSubscriber;

/**
 * Posted when an emoticon sticker is added, so the edit menu rebuilds its emoticon track.
 */
public class EmoticonAddHolder extends EventSubscriber {
}
