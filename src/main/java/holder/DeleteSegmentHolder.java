package holder;

import app.events.EventSubscriber;

/**
 * Posted from the sticker track popup to remove the selected sticker segment.
 */
public class DeleteSegmentHolder extends EventSubscriber {
}
