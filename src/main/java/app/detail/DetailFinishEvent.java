package app.detail;

import app.events.EventSubscriber;

/**
 * Posted once a template video is made; the template detail screen closes.
 */
public class DetailFinishEvent extends EventSubscriber {
}
