package holder;

import app.events.EventSubscriber;

/**
 * Posted when a Giphy pick is cancelled; the edit screen only logs it.
 */
public class GiphyCancelHolder extends EventSubscriber {
}
