/*
 * Reports template-detail page events through the EventTracker singleton. limit reads the vip flag
 * from AppPrefs to choose an icon label. The other methods copy their arguments into a new
 * JSONObject and log it under a fixed name. Exceptions while filling the object are printed, and
 * the event is still logged.
 */
package analytics;

import org.json.JSONObject;

import app.util2.AppPrefs;
import tracking.EventTracker;

public class TemDetailEvents {
    public static void back() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("TemDetailPageBack", json);
    }

    /**
     * Same flag-to-label mapping as the other limit events: 1 gives Purple, 3 gives New, and
     * anything else gives White. A throwing preference read leaves the object empty.
     */
    public static void limit() {
        JSONObject json = new JSONObject();
        try {
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if (vipFlag == 1) {
                json.put("vipicon", "Purple");
            } else if (vipFlag == 3) {
                json.put("vipicon", "New");
            } else {
                json.put("vipicon", "White");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemDetailLimit", json);
    }

    /**
     * category_id goes under "categoryId", matching the template page and edit events.
     */
    public static void clickUse(String temId, String category_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemDetailPageClickUse", json);
    }

    /**
     * Same rules as MusicVideoEvents.temEditSave: cause is written only when non-zero, and spend
     * goes under "duration". Example: result "fail", cause 2, spend 800 gives {…, result:"fail",
     * cause:2, duration:800}.
     */
    public static void download(String temId, String category_id, String result, int cause, int spend) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
            json.put("result", result);
            if (cause != 0) {
                json.put("cause", cause);
            }
            json.put("duration", spend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemDetailPageDownload", json);
    }
}
