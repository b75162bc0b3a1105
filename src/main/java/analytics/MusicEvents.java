/*
 * Logs music-browsing, playback and search events through the EventTracker singleton. Most methods
 * send an empty or single-key object under a fixed event name. The two searchResult overloads both
 * log "MusicSearchResult", with different key sets. No state is kept between calls, and exceptions
 * from filling the object are printed, after which the event is still logged.
 */
package analytics;

import android.text.TextUtils;

import org.json.JSONObject;

import tracking.EventTracker;

public class MusicEvents {

    /**
     * The no-argument methods in this class send an empty object, so only their event names
     * differ.
     */
    public static void clickCategory() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicClickCategory", json);
    }

    public static void clickLocalSongs() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicClickLocalSongs", json);
    }

    public static void clickSearch() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicClickSearch", json);
    }

    /**
     * The play source goes under "source", the same key the four-argument searchResult uses for
     * its optional source.
     */
    public static void playSong(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicPlaySong", json);
    }

    /**
     * searchSong30s, searchCore and searchPlus each log a separate search event with no
     * properties. Nothing here passes a query or result count.
     */
    public static void searchSong30s() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicSearch30s", json);
    }

    public static void searchCore() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicSearchCore", json);
    }

    public static void searchPlus() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("MusicSearchPlus", json);
    }

    /**
     * Example: searchResult(true) sends {success:true}. searchResult(true, null, "x", "") sends
     * {target:true, source:"x"}, because the empty error and errorDetail are skipped.
     */
    public static void searchResult(boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicSearchResult", json);
    }

    /**
     * Logs under the same event name as searchResult(boolean), so the two can only be told apart
     * by which keys are present.
     */
    public static void searchResult(boolean success, String error, String source, String errorDetail) {
        // A failure on any put is caught, so the event still goes out with the keys written up to
        // that point.
        JSONObject json = new JSONObject();
        try {
            // The success flag goes out under the key "target" and is always set. The three string
            // keys below are skipped when they are null or empty.
            json.put("target", success);
            if (!TextUtils.isEmpty(error)) {
                json.put("error", error);
            }
            if (!TextUtils.isEmpty(source)) {
                json.put("source", source);
            }
            if (!TextUtils.isEmpty(errorDetail)) {
                json.put("errorDetail", errorDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicSearchResult", json);
    }
}
