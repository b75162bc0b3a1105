package events;

import app.events.EventSubscriber;

/**
 * Posted once the main screen is up; the splash screen finishes.
 */
public class SplashFinishEvent extends EventSubscriber {
}
