/*
 * Records music-video and template-editing events through the EventTracker singleton. Every method
 * builds its own JSONObject and logs it once under a fixed name. clickCutMusic also reads the vip
 * flag from AppPrefs to pick an icon label. Apart from that read, nothing is shared between calls,
 * and exceptions while filling the object are printed and do not stop the event.
 */
package analytics;

import org.json.JSONObject;

import app.util2.AppPrefs;
import tracking.EventTracker;

public class MusicVideoEvents {

    public static void clickAddMusic() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicVideoClickAddMusic", json);
    }

    /**
     * The only property is "vipicon": 1 gives "Purple", 3 gives "New", and any other flag gives
     * "White". If the preference read throws, the event is sent with an empty object.
     */
    public static void clickCutMusic() {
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
        EventTracker.getInstance().logEvent("MusicVideoClickCutMusic", json);
    }

    /**
     * Both flags use capitalised keys, "AddMusic" and "CutMusic".
     */
    public static void saved(boolean addMusic, boolean cutMusic) {
        JSONObject json = new JSONObject();
        try {
            json.put("AddMusic", addMusic);
            json.put("CutMusic", cutMusic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicVideoSaved", json);
    }

    /**
     * A null type makes org.json drop the key, leaving an empty payload.
     */
    public static void selectMusic(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicVideoSelectMusic", json);
    }

    public static void selectVideo(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicVideoSelectVideo", json);
    }


    /**
     * category_id is written under "categoryId". The same temId/categoryId pair is sent by
     * temEditCancel, TemPageEvents.clickTem and TemDetailEvents.clickUse.
     */
    public static void previewCancel(String temId, String category_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PreviewPageCancel", json);
    }


    public static void temEditCancel(String temId, String category_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemEditCancel", json);
    }


    /**
     * Several arguments go under keys that differ from their names: spend under "duration",
     * isGifStyle under "isGIPHY", isProcessedVideo under "isByLead", and current_category under
     * "Filter". Rename keys here only together with whatever reads them.
     */
    public static void temEditSave(String temId, String category_id, String result, int cause, int spend,
                                   boolean isGifStyle, boolean isProcessedVideo, String current_category) {
        JSONObject json = new JSONObject();
        try {
            json.put("temId", temId);
            json.put("categoryId", category_id);
            json.put("result", result);
            // A cause of zero means no key is written. Example: cause 0 gives no "cause" entry,
            // while cause 5 adds cause:5. Negative values are also written.
            if (cause != 0) {
                json.put("cause", cause);
            }
            // spend is stored as an int under "duration"; the value is not converted.
            json.put("duration", spend);
            json.put("isGIPHY", isGifStyle);
            json.put("isByLead", isProcessedVideo);
            json.put("Filter", current_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("TemEditSave", json);
    }
}
