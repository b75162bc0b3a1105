/*
 * Turns edit-page, cut, reorder and preview user actions into analytics events by handing an event
 * name and a property object to the EventTracker singleton. Each method builds a fresh JSONObject,
 * fills it from its arguments, and makes one logEvent call with a fixed event name. The class
 * holds no fields, so calls need no set order. The only outside state read is the vip flag from
 * AppPrefs inside limit. Any exception while filling the object is printed and swallowed, so the
 * event is still sent with whatever keys were written before the failure.
 */
package analytics;

import android.text.TextUtils;

import org.json.JSONObject;

import app.util2.AppPrefs;
import tracking.EventTracker;

/**
 * Static-only helper: there is no instance state, and every method can be called from any thread
 * or screen without setup, as far as this class is concerned.
 */
public class EditPageEvents {

    /**
     * Sends an empty property object, so only the event name carries information. Every method
     * here that takes no arguments has this shape.
     */
    public static void effectsClickBack() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageEffectsClickBack", json);
    }

    /**
     * The catch only prints the exception and falls through, so logEvent is reached even when
     * filling the object fails.
     */
    public static void effectsSubmit(boolean isVip) {
        JSONObject json = new JSONObject();
        try {
            // Written with "VIP" in capitals, unlike the isVipEffects key that createVideo writes,
            // so the two events need different key names when the data is read.
            json.put("isVIPEffects", isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageEffectsSumbit", json);
    }

    public static void enterCutPage() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageEnterCutPage", json);
    }

    public static void frameClickBack() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageFrameClickBack", json);
    }

    /**
     * The argument is written under "reason", not under the failedCause key that createVideo uses.
     * A null cause makes org.json's put drop the mapping, so the event then goes out with no keys.
     */
    public static void frameFalse(String failedCause) {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", failedCause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageFrameFalse", json);
    }

    public static void frameLoading() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageFrameLoading", json);
    }

    /**
     * Same shape as effectsSubmit, but the flag goes under isVIPFrame.
     */
    public static void frameSubmit(boolean isVip) {
        JSONObject json = new JSONObject();
        try {
            json.put("isVIPFrame", isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageFrameSumbit", json);
    }

    /**
     * "source" is written before the preferences are read. If reading the vip flag throws, the
     * catch still lets the event go out carrying only the source.
     */
    public static void limit(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            // The flag is a long compared against two literal values. Example: 1 gives "Purple", 3
            // gives "New", and 0, 2 or any other value gives "White". The same three-way mapping
            // is repeated in MusicVideoEvents.clickCutMusic, TemDetailEvents.limit and
            // VideoPageEvents.previewLocalMusicCut, so changing it here does not change those.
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
        EventTracker.getInstance().logEvent("EditPageLimit", json);
    }

    public static void photoFill() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPagePhotoFill", json);
    }

    public static void photoToolbarClickCancel() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPagePhotoToolbarClickCancel", json);
    }

    public static void photoToolbarClickDelete() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPagePhotoToolbarClickDelete", json);
    }

    public static void photoToolbarClickFilter() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPagePhotoToolbarClickFilter", json);
    }

    public static void photoToolbarClickRotate() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPagePhotoToolbarClickRotate", json);
    }

    public static void progressBarClickAnimation() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageProgressBarClickAnimation", json);
    }

    /**
     * The increase, reduce and stickers progress-bar events share one payload, a single "source"
     * key. Only the event name tells them apart.
     */
    public static void progressBarClickIncrease(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageProgressBarClickIncrease", json);
    }

    public static void progressBarClickPhoto() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageProgressBarClickPhoto", json);
    }

    public static void progressBarClickReduce(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageProgressBarClickReduce", json);
    }

    public static void progressBarClickStickers(String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageProgressBarClickStickers", json);
    }

    public static void rotate() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageRotate", json);
    }

    public static void setGiphyDuration() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageSetGIPHYDuration", json);
    }

    public static void setGiphySize() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageSetGIPHYSize", json);
    }

    /**
     * The text events that take an argument (cancel, done, set color, set opacity, set theme) all
     * write it under "type". textDelete sends no properties.
     */
    public static void textCancel(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageTextCancel", json);
    }

    public static void textDelete() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageTextDel", json);
    }

    public static void textDone(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageTextDone", json);
    }

    public static void textSetColor(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageTextSetColor", json);
    }

    public static void textSetOpacity(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged under the event name exactly as spelled in this literal. Dashboards must match
        // that spelling, not the method name.
        EventTracker.getInstance().logEvent("EditPageTextSetPoacity", json);
    }

    public static void changeDuration() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageChangeDuration", json);
    }

    public static void textSetTheme(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageTextSetTheme", json);
    }

    /**
     * The plural parameter is written under the singular key "effect", the same key createVideo
     * uses for its effect value.
     */
    public static void chooseEffects(String effects) {
        JSONObject json = new JSONObject();
        try {
            json.put("effect", effects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageChooseEffects", json);
    }

    /**
     * musicTime is stored as a JSON number and musicSource as a string. cutClickSave and
     * previewCutClickSave build the same two-key payload, so only the event name tells the three
     * apart.
     */
    public static void musicVideoCutSave(int musicTime, String musicSource) {
        JSONObject json = new JSONObject();
        try {
            json.put("musicTime", musicTime);
            json.put("musicSource", musicSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("MusicVideoCutClickSave", json);
    }

    public static void clickAddPhoto() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickAddPhoto", json);
    }

    public static void previewCutMusic() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("PreviewPageCutMusic", json);
    }


    public static void clickAddText() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickAddText", json);
    }

    public static void reorderClickBackground() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("ReorderPageClickBackground", json);
    }

    public static void clickAnimation() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickAnimation", json);
    }

    /**
     * The boolean is sent under the key "background", not under its parameter name.
     */
    public static void reorderClickNext(boolean isChangeBackground) {
        JSONObject json = new JSONObject();
        try {
            json.put("background", isChangeBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("ReorderPageClickNext", json);
    }

    public static void clickApplyAll() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickApplyall", json);
    }

    /**
     * Same musicTime/musicSource payload as musicVideoCutSave, logged under a preview-page event
     * name.
     */
    public static void previewCutClickSave(int musicTime, String musicSource) {
        JSONObject json = new JSONObject();
        try {
            json.put("musicTime", musicTime);
            json.put("musicSource", musicSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("PreviewPageCutClickSave", json);
    }


    public static void clickCustomize() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickCustomize", json);
    }

    public static void clickCut() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickCut", json);
    }

    public static void clickEmoji() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickEmoji", json);
    }

    public static void clickFilter() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickFilter", json);
    }

    public static void clickGiphy() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickGIPHY", json);
    }

    public static void clickGiphyCancel() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickGIPHYCancel", json);
    }

    public static void clickMusicLibrary() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickMusicLibrary", json);
    }

    public static void clickMusicLocal() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickMusicLocal", json);
    }

    public static void clickMusicNone() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickMusicNone", json);
    }

    public static void clickPhotoFrame() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickPhotoFrame", json);
    }

    public static void clickSave() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickSave", json);
    }

    public static void clickTextColor() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickTextColor", json);
    }

    public static void clickTextOpacity() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageClickTextOpacity", json);
    }

    public static void coverAvatar() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageCoverAvatar", json);
    }

    /**
     * Builds one summary record per video creation attempt from twenty-four arguments. Every
     * argument is written under a key equal to its own parameter name, including the capitalised
     * "Clarity" and "GIPHYNum". The argument order does not follow the key order: failedCause and
     * effect sit in the middle of the list but are written last, and only when they are non-empty.
     * Callers must pass arguments by position with care, because many neighbours share a type.
     * text, emoji and rotate are all ints, and several booleans sit side by side.
     */
    public static void createVideo(boolean success, String animation, String frame, String music, String filter, int text, int emoji,
                                   int duration, String avatar, String fill, int rotate, int spend, int photo, String failedCause,
                                   String effect,boolean isGIPHY,int GIPHYNum,boolean isVipFrame,boolean isVipEffects,boolean isCutMusic,
                                   String Clarity,boolean isAddPhoto,boolean isClickIncreaseOrReduce,boolean isForbidToAdd) {
        JSONObject json = new JSONObject();
        try {
            // The twenty-two keys from here to isForbidToAdd are put unconditionally. A null
            // String among them (animation, frame, music, filter, avatar, fill, Clarity) makes
            // org.json drop that key rather than store a null.
            json.put("success", success);
            json.put("animation", animation);
            json.put("frame", frame);
            json.put("music", music);
            json.put("filter", filter);
            json.put("text", text);
            json.put("emoji", emoji);
            json.put("duration", duration);
            json.put("avatar", avatar);
            json.put("fill", fill);
            json.put("rotate", rotate);
            json.put("spend", spend);
            json.put("photo", photo);

            json.put("isGIPHY", isGIPHY);
            json.put("GIPHYNum", GIPHYNum);
            json.put("isVipFrame", isVipFrame);
            json.put("isVipEffects", isVipEffects);
            json.put("isCutMusic", isCutMusic);
            json.put("Clarity", Clarity);
            json.put("isAddPhoto", isAddPhoto);
            json.put("isClickIncreaseOrReduce", isClickIncreaseOrReduce);
            json.put("isForbidToAdd", isForbidToAdd);

            // TextUtils.isEmpty is true for both null and "", so the key appears only when there
            // is real text. Example: failedCause "" leaves the key out, while "timeout" adds
            // failedCause:"timeout".
            if (!TextUtils.isEmpty(failedCause)) {
                json.put("failedCause", failedCause);
            }
            // Same rule as failedCause. A null or empty effect adds no "effect" key.
            if (!TextUtils.isEmpty(effect)) {
                json.put("effect", effect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageCreateVideo", json);
    }


    public static void cutClickBack() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageCutClickBack", json);
    }

    /**
     * Same payload as musicVideoCutSave, logged as the cut-page save event.
     */
    public static void cutClickSave(int musicTime, String musicSource) {
        JSONObject json = new JSONObject();
        try {
            json.put("musicTime", musicTime);
            json.put("musicSource", musicSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("EditPageCutClickSave", json);
    }

    public static void cutSetBegin() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageCutSetBegin", json);
    }

    public static void cutSetEnd() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageCutSetEnd", json);
    }

    public static void effectLoadFalse() {
        JSONObject json = new JSONObject();
        EventTracker.getInstance().logEvent("EditPageEffectLoadFalse", json);
    }
}
