/*
 * Sends photo-editor events through the EventTracker singleton. Each method creates a fresh
 * JSONObject, copies its arguments into it under fixed keys, and logs it under one event name. No
 * state is kept, and exceptions while filling the object are printed, after which the event is
 * still logged.
 */
package analytics;

import org.json.JSONObject;

import tracking.EventTracker;

public class PhotoEditEvents {

    public static void clickDelete() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PhotoClickDelete", json);
    }

    public static void clickEdit() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PhotoClickEdit", json);
    }

    public static void clickReturn() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PhotoEditPageClickReturn", json);
    }

    /**
     * The source value is stored under "source"; null drops the key.
     */
    public static void enterEditPage(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoEnterEditPage", json);
    }

    /**
     * Writes seven booleans, one per edit tool, plus the source string, so a single event records
     * which tools were used before saving.
     */
    public static void saveNewPhoto(boolean paint, boolean stickers, boolean filter, boolean crop, boolean rotate, boolean text, boolean beauty, String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("paint", paint);
            json.put("stickers", stickers);
            json.put("filter", filter);
            json.put("crop", crop);
            // The rotate flag is written under the key exactly as spelled in this literal, so
            // queries on the received data must use that spelling.
            json.put("rorate", rotate);
            json.put("text", text);
            json.put("beauty", beauty);
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoSaveNewPhoto", json);
    }

    /**
     * The action string goes under "action"; null leaves the payload empty.
     */
    public static void saveNewPhotoTips(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoSaveNewPhotoTips", json);
    }
}
