/*
 * Event type with no fields; only its class tells it apart.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class SeekCommand extends EventSubscriber {
}
