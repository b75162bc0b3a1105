package we;

import app.events.EventSubscriber;

/**
 * Posted when the VIP page opened from the make-video popup closes.
 */
public class MakeVideoVipClosed extends EventSubscriber {
}
