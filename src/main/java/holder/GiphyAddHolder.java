package holder;

import app.events.EventSubscriber;

/**
 * Posted when a Giphy sticker is added, so the edit menu rebuilds its gif track.
 */
public class GiphyAddHolder extends EventSubscriber {
}
