/*
 * Sends main-page and cross-app download events to the EventTracker singleton. Each method creates
 * a new JSONObject, optionally adds one key from its argument, and logs it under a fixed event
 * name. There are no fields and no call order, and a failure while filling the object is printed
 * before the event is logged anyway.
 */
package analytics;

import org.json.JSONObject;

import tracking.EventTracker;

public class MainPageEvents {

    /**
     * The app name is written under the capitalised key "App".
     */
    public static void downloadFamilyApp(String app) {
        JSONObject json = new JSONObject();
        try {
            json.put("App", app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("DownloadFamilyApps", json);
    }

    /**
     * A null source makes org.json drop the key, so the event then carries no properties.
     */
    public static void downloadMc(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("DownloadMC", json);
    }

    public static void onFamilyAppsClick() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MainPageClickFamilyApps", json);
    }

    public static void onLocalVideoClick() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MainPageClickLocalVideo", json);
    }

    public static void onMusicVideoClick() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MainPageClickMusicVideo", json);
    }

    /**
     * Logged as MainPageClickPhoto, while onPhotoClick below logs MainPageClickPhotoVideo. The
     * method names do not line up with the event names, so check the literal when reading the
     * data.
     */
    public static void onRecentPhotoClick() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MainPageClickPhoto", json);
    }

    public static void onPhotoClick() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MainPageClickPhotoVideo", json);
    }

    /**
     * Shares the "isVip" key with onVipIconClick; only the event name distinguishes a template tap
     * from a vip-icon tap.
     */
    public static void onTemplateClick(boolean isVip) {
        JSONObject json = new JSONObject();
        try {
            json.put("isVip", isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MainPageClickTemplate", json);
    }

    public static void onVipIconClick(boolean isVip) {
        JSONObject json = new JSONObject();
        try {
            json.put("isVip", isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MainPageClickVip", json);
    }

    /**
     * A home item opened; the item name goes under "item".
     */
    public static void onItemClick(String item) {
        JSONObject json = new JSONObject();
        try {
            json.put("item", item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MainPageClickItem", json);
    }

    /**
     * Carries no properties; the event name alone records the login.
     */
    public static void vipLogin() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("VipLogin", json);
    }
}
