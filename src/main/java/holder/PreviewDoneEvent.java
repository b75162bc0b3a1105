package holder;

import app.events.EventSubscriber;

/**
 * Posted a second after a template video is made and the editor has closed.
 */
public class PreviewDoneEvent extends EventSubscriber {
}
