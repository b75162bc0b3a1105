package report;

import org.json.JSONObject;

import tracking.EventTracker;

/**
 * Reports, once per edit session, which kinds of edit the user made.
 */
public class EditReport {

    public static void report(boolean transition, boolean frame, boolean music, boolean effect, boolean text,
                              boolean emoticon, boolean time, boolean resource, boolean filter) {
        JSONObject json = new JSONObject();
        try {
            json.put("transition", transition);
            json.put("frame", frame);
            json.put("music", music);
            json.put("effect", effect);
            json.put("text", text);
            json.put("emoticon", emoticon);
            json.put("time", time);
            json.put("resource", resource);
            json.put("filter", filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageEditSummary", json);
    }
}
