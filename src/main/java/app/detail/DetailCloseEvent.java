package app.detail;

import app.events.EventSubscriber;

/**
 * Posted with DetailFinishEvent when the template editor leaves for the made video.
 */
public class DetailCloseEvent extends EventSubscriber {
}
