/*
 * Holds the current video-editing choices process-wide so they can be reported when a video is
 * created. Setters store raw values. Several getters turn the stored values into names or fill
 * defaults on first read: crop "origin", fit "fill", and max duration taken from
 * PhotoSelectionManager. Defaults filled this way are written back into the fields. reset()
 * restarts the elapsed-time clock and clears part of the choices, and report() reads everything
 * through the getters and sends it to EditPageEvents.createVideo.
 */
package config;

import android.text.TextUtils;

import analytics.EditPageEvents;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.util.Arrays;

import selection.PhotoSelectionManager;

public class VideoConfig {

    /**
     * volatile goes with the double-checked locking in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile VideoConfig instance = null;
    public static VideoConfig getInstance() {
        if (instance == null) {
            synchronized (VideoConfig.class) {
                if (instance == null) {
                    instance = new VideoConfig();
                }
            }
        }
        return instance;
    }

    private int textIndex;
    public void setTextIndex(int textIndex) {
        this.textIndex = textIndex;
    }
    /**
     * Loads the video_texts string array on every call. textIndex must lie inside that array, or
     * get throws IndexOutOfBoundsException. The default of 0 picks the first entry.
     */
    public String getTextValue() {
        String[] textValues = SlideshowApplication.getAppContext().getResources().getStringArray(R.array.video_texts);
        return Arrays.asList(textValues).get(textIndex);
    }

    private String cropMode;
    public void setCropMode(String cropMode) {
        this.cropMode = cropMode;
    }
    public String getCropMode() {
        // A null or empty value is replaced by "origin" and stored. Because reset sets "", the
        // next read after a reset gives "origin".
        if (TextUtils.isEmpty(cropMode)) {
            cropMode = "origin";
        }
        return cropMode;
    }

    private int frameIndex;
    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }
    /**
     * 0 means no frame. Any other index becomes a name, for example 3 gives "frame3".
     */
    public String getFrameName() {
        if (frameIndex==0) {
            return "none";
        }
        return "frame"+frameIndex;
    }

    private String templateName;
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
    public String getTemplateName() {
        return templateName;
    }

    private int musicIndex;
    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }
    public int getMusicIndex() {
        return musicIndex;
    }

    private String musicPath;
    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
    public String getMusicPath() {
        return musicPath;
    }

    private int effectIndex;
    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }
    public int getEffectIndex() {
        return effectIndex;
    }

    private int avatarIndex;
    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }
    /**
     * Follows the same naming rule as frames, for example 2 gives "avatar2" and 0 gives "none".
     */
    public String getAvatarName() {
        if (avatarIndex==0) {
            return "none";
        } else {
            return "avatar"+avatarIndex;
        }
    }

    private String filterName;
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
    public String getFilterName() {
        return filterName;
    }

    private String fitMode;
    public void setFitMode(String fitMode) {
        this.fitMode = fitMode;
    }
    public String getFitMode() {
        // An empty value falls back to "fill" and is stored, matching the crop-mode rule.
        if (TextUtils.isEmpty(fitMode)) {
            fitMode = "fill";
        }
        return fitMode;
    }

    /**
     * Set only by reset. Until reset runs it is 0, so getElapsedSeconds would measure from the
     * epoch.
     */
    private long startTime;

    private int stickerIndex;
    public void setStickerIndex(int stickerIndex) {
        this.stickerIndex = stickerIndex;
    }
    public int getStickerIndex() {
        return stickerIndex;
    }

    private int maxDuration;
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
    public int getMaxDuration() {
        // 0 means unset. The value is fetched once from PhotoSelectionManager and cached, so later
        // changes there are seen only after setMaxDuration(0).
        if (maxDuration==0) {
            maxDuration = PhotoSelectionManager.getInstance().getMaxDuration();
        }
        return maxDuration;
    }

    private int transitionType;
    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }
    public int getTransitionType() {
        return transitionType;
    }

    /**
     * These flags have no getters. Only report reads them.
     */
    private boolean hasWatermark;
    public void setHasWatermark(boolean hasWatermark) {
        this.hasWatermark = hasWatermark;
    }

    private boolean hasAudio;
    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    private boolean hasCrop;
    public void setHasCrop(boolean hasCrop) {
        this.hasCrop = hasCrop;
    }

    private boolean hasText;
    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }

    private boolean hasSticker;
    public void setHasSticker(boolean hasSticker) {
        this.hasSticker = hasSticker;
    }

    private boolean hasMusic;
    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    private boolean hasLogo;
    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    private int speedLevel;
    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }
    public int getSpeedLevel() {
        return speedLevel;
    }

    public int getElapsedSeconds() {
        long now = System.currentTimeMillis();
        // Integer division truncates, so 2,500 ms gives 2 seconds.
        return (int)((now-startTime)/1000);
    }

    /**
     * Restores only the editing choices listed here and restarts the elapsed-time clock. Music
     * path, filter, speed, max duration and the watermark, audio, crop and music flags keep their
     * values.
     */
    public void reset() {
        // The clock restarts here, so elapsed time covers the span from the latest reset to
        // report.
        startTime = System.currentTimeMillis();
        setTextIndex(0);
        setFrameIndex(0);
        // Crop and fit are set to "" rather than a mode, so their getters fill the defaults on the
        // next read.
        setCropMode("");
        setTemplateName("normal");
        setTransitionType(0);
        setMusicIndex(0);
        setEffectIndex(0);
        setAvatarIndex(0);
        setFitMode("");
        setStickerIndex(0);
        setHasSticker(false);
        setHasText(false);
        setHasLogo(false);
    }

    public void report(boolean success, String type) {
        // A failed attempt reports 0 seconds whatever time has passed.
        int seconds = success?getElapsedSeconds():0;
        // Going through the getters applies the lazy defaults, and getTextValue here means an
        // out-of-range text index fails the report.
        EditPageEvents.createVideo(success, getTextValue(),
                getFrameName(), getCropMode(), getTemplateName(),
                getTransitionType(), getMusicIndex(), getEffectIndex(),
                getAvatarName(), getFitMode(), getStickerIndex(),
                seconds, getMaxDuration(), type, getMusicPath(),
                hasMusic, getSpeedLevel(), hasWatermark, hasAudio,
                hasCrop, getFilterName(), hasSticker, hasText, hasLogo);
    }

}
