/*
 * Logs photo-picker events, such as entering the picker, switching tabs and moving past the
 * preview, to the EventTracker singleton. Each method fills a new JSONObject from its arguments
 * and logs it under a fixed event name. The class keeps no state, and exceptions from filling the
 * object are printed without blocking the log call.
 */
package analytics;

import org.json.JSONObject;

import tracking.EventTracker;

public class PhotoEvents {
    public static void pickPhotoPage(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoPickPhotoPage", json);
    }

    /**
     * clickTab and enterTab both use the capitalised key "Tab"; only the event name separates a
     * tap from an entry.
     */
    public static void clickTab(String tab) {
        JSONObject json = new JSONObject();
        try {
            json.put("Tab", tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoClickTab", json);
    }

    public static void enterTab(String tab) {
        JSONObject json = new JSONObject();
        try {
            json.put("Tab", tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoEnterTab", json);
    }

    /**
     * Example: previewClickNext("album", 3) sends {source:"album", PhotoNum:3}. A null source
     * drops that key but keeps the count.
     */
    public static void previewClickNext(String source, int photoCount) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            // photoCount is sent under the key "PhotoNum" and stored as a JSON number.
            json.put("PhotoNum", photoCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PhotoPreviewClickNext", json);
    }

    /**
     * The Google Drive and Google Photos events carry no properties.
     */
    public static void useGoogleDrive() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PhotoUseGoogleDrive", json);
    }

    public static void useGooglePhotos() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PhotoUseGooglePhotos", json);
    }
}
