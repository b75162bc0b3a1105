package adevent;

import app.events.EventSubscriber;

/**
 * Posted when a full-screen ad starts showing over the video screens.
 */
public class AdShowEvent extends EventSubscriber {
}
