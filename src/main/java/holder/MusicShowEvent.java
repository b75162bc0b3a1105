package holder;

import app.events.EventSubscriber;

/**
 * Posted when the music cut popup is shown; hosts pause their playback.
 */
public class MusicShowEvent extends EventSubscriber {
}
