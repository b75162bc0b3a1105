package holder;

import app.events.EventSubscriber;

/**
 * Posted when the VIP page opened from the video loading dialog closes.
 */
public class VideoLoadingVipClosed extends EventSubscriber {
}
