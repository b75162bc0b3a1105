package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;

import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.LongPref;
import app.prefs.PrefsFactory;

/**
 * The app's typed preferences in the default SharedPreferences. Several callers reach the same
 * key under different method names: the saved-video flag and count, the rating prompt's show time
 * and click flag, and the locked-music rating flag.
 */
public class AppPreferences extends PrefsFactory {

    private static final String KEY_VIDEO_SAVED = "video_saved";
    private static final String KEY_VIDEO_SAVED_COUNT = "video_saved_count";
    private static final String KEY_RATING_SHOW_TIME = "rating_show_time";
    private static final String KEY_RATING_CLICKED = "rating_clicked";
    private static final String KEY_MUSIC_LOCK_RATING = "music_lock_rating";

    private final Context context;

    public AppPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
        this.context = context.getApplicationContext();
    }

    public BooleanPref permissionDeniedForever() {
        return booleanPref("permission_denied_forever", false);
    }

    public BooleanPref recordAudioDeniedForever() {
        return booleanPref("record_audio_denied_forever", false);
    }

    public BooleanPref faceDialogShown() {
        return booleanPref("face_dialog_shown", false);
    }

    public BooleanPref startupTaskEnabled() {
        return booleanPref("startup_task_enabled", true);
    }

    public BooleanPref getFirstIn() {
        return booleanPref("first_in", true);
    }

    public BooleanPref getInstagramLoginPref() {
        return booleanPref("instagram_login", false);
    }

    public IntPref versionCodePref() {
        return intPref("version_code", 0);
    }

    /**
     * Set once the first video has been saved.
     */
    public BooleanPref hasSavedVideo() {
        return booleanPref(KEY_VIDEO_SAVED, false);
    }

    public BooleanPref getRecordedFlag() {
        return hasSavedVideo();
    }

    public BooleanPref getVideoSavedFlag() {
        return hasSavedVideo();
    }

    public BooleanPref getFlagPref() {
        return hasSavedVideo();
    }

    /**
     * The rating prompt is requested once a video has been saved.
     */
    public BooleanPref ratingRequested() {
        return hasSavedVideo();
    }

    public IntPref savedVideoCount() {
        return intPref(KEY_VIDEO_SAVED_COUNT, 0);
    }

    public IntPref getRecordCount() {
        return savedVideoCount();
    }

    public IntPref getSaveCount() {
        return savedVideoCount();
    }

    public IntPref getCounterPref() {
        return savedVideoCount();
    }

    /**
     * When the rating dialog was last shown, in ms; negative until it has been shown.
     */
    public LongPref ratingShowTime() {
        return longPref(KEY_RATING_SHOW_TIME, -1L);
    }

    public LongPref lastRatingTime() {
        return ratingShowTime();
    }

    public BooleanPref ratingClicked() {
        return booleanPref(KEY_RATING_CLICKED, false);
    }

    public BooleanPref hasRated() {
        return ratingClicked();
    }

    /**
     * While true, a click on locked music shows the rating dialog first.
     */
    public BooleanPref musicLockRating() {
        return booleanPref(KEY_MUSIC_LOCK_RATING, true);
    }

    public BooleanPref getRatingUnlockPref() {
        return musicLockRating();
    }

    public MemoryInfo getMemoryInfo() {
        return new MemoryInfo(context);
    }

    /**
     * The device's available memory as the system reports it.
     */
    public static class MemoryInfo {
        private final long availableSize;

        MemoryInfo(Context context) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            availableSize = info.availMem;
        }

        public long getAvailableSize() {
            return availableSize;
        }
    }
}
