package adevent;

import app.events.EventSubscriber;

/**
 * Posted when a full-screen ad over the video screens is closed.
 */
public class AdHideEvent extends EventSubscriber {
}
