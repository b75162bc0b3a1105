/*
 * Sends video-page events through the EventTracker singleton. Most methods write a single "source"
 * key. previewLocalMusicCut reads the vip flag from AppPrefs to choose an icon label.
 * newVideoResult records the outcome of a video creation. Exceptions while filling the object are
 * printed, and the event is still logged.
 */
package analytics;

import android.text.TextUtils;

import org.json.JSONObject;

import app.util2.AppPrefs;
import tracking.EventTracker;

public class VideoPageEvents {
    public static boolean enabled = true;

    /**
     * Logged as "ClickLocalVideo", with no page prefix in the event name.
     */
    public static void clickLocalVideo(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("ClickLocalVideo", json);
    }

    /**
     * The same 1 to Purple, 3 to New, otherwise White mapping used by the other vipicon events. A
     * failed preference read sends an empty object.
     */
    public static void previewLocalMusicCut() {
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
        EventTracker.getInstance().logEvent("PreviewLocalMusicCut", json);
    }

    public static void clickAddMusic() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("VideoPageClickAddMusic", json);
    }

    /**
     * The delete, drive and share events all send only "source", so they differ only by event
     * name.
     */
    public static void deleteVideo(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("VideoPageDelete", json);
    }

    public static void driveVideo(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("VideoPageDrive", json);
    }

    /**
     * reason, source, success and isCutMusic are written unconditionally, though a null reason or
     * source is dropped by org.json. failedCause is added only when TextUtils.isEmpty is false.
     * Example: success true with failedCause "" gives four keys, and success false with "io" gives
     * five.
     */
    public static void newVideoResult(String reason, String source, boolean success, String failedCause, boolean isCutMusic) {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", reason);
            json.put("source", source);
            json.put("success", success);
            json.put("isCutMusic", isCutMusic);
            if (!TextUtils.isEmpty(failedCause)) {
                json.put("failedCause", failedCause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("VideoPageNewVideo", json);
    }

    public static void shareVideo(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("VideoPageShare", json);
    }
}
