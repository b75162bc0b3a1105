package holder;

import app.events.EventSubscriber;

/**
 * Posted after the transitions change; the preview rebuilds its frames.
 */
public class PreviewRefreshHolder extends EventSubscriber {
}
