/*
 * Logs a VideoPageShare event whose target field names where a video was shared; each public
 * method fixes one target name.
 */
package analytics;

import org.json.JSONObject;

import tracking.EventTracker;

/**
 * One event per share target, logged when the user shares a video there.
 */
public class ShareEvents {

    private static void log(String target) {
        JSONObject json = new JSONObject();
        try {
            json.put("target", target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("VideoPageShare", json);
    }

    public static void logFacebookShare() {
        log("Facebook");
    }

    public static void logInstagramShare() {
        log("Instagram");
    }

    public static void logWhatsAppShare() {
        log("WhatsApp");
    }

    public static void logMessengerShare() {
        log("Messenger");
    }

    public static void logTwitterShare() {
        log("Twitter");
    }

    public static void logOtherShare() {
        log("Other");
    }
}
