package events;

import app.events.EventSubscriber;

/**
 * Posted when a media file was deleted, so media lists reload.
 */
public class MediaChangedEvent extends EventSubscriber {
}
