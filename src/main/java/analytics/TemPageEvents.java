/*
 * Logs template-list navigation events, namely tag entry, category taps and template taps, to the
 * EventTracker singleton. Each method writes its arguments into a fresh JSONObject and logs it
 * under a fixed event name, with no state kept between calls.
 */
package analytics;

import org.json.JSONObject;

import tracking.EventTracker;

public class TemPageEvents {
    /**
     * The tag name goes under "tagName"; null removes the key.
     */
    public static void enterTag(String tagName) {
        JSONObject json = new JSONObject();
        try {
            json.put("tagName", tagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemPageEnterTag", json);
    }

    public static void clickCategory(String categoryId) {
        JSONObject json = new JSONObject();
        try {
            json.put("categoryId", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemPageClickCategory", json);
    }

    /**
     * Sends the same temId/categoryId pair that later detail and edit events carry, so records can
     * be joined on those keys.
     */
    public static void clickTem(String temId, String category_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemPageClickTem", json);
    }
}
