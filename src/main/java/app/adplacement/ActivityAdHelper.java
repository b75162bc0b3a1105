/*
 * Decides, per screen, which native ad placements to preload through the shared ad center, using
 * one lazily built instance. Callers pass the current activity to loadAdsFor; nothing loads for
 * VIP users or when the preload preference is off.
 */
package app.adplacement;

import android.app.Activity;

import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.edit.EditActivity;
import com.evvedor.slideshow.main.MainActivity;
import com.evvedor.slideshow.music.ITunesMusicActivity;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.video.LocalVideoActivity;
import com.vt.lib.adcenter.AdCenterManager;

import app.util2.AppPrefs;
import config.AppConfig;

public class ActivityAdHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile ActivityAdHelper instance;

    private ActivityAdHelper() {

    }

    public static ActivityAdHelper getInstance() {
        if (instance == null) {
            synchronized (ActivityAdHelper.class) {
                if (instance == null) {
                    instance = new ActivityAdHelper();
                }
            }
        }
        return instance;
    }

    public void loadAdsFor(Activity activity) {
        // vipStatus must not be null here; only the exact string "yes" turns preloading off.
        if (AppConfig.vipStatus.equals("yes")) {
            return;
        }
        if (!AppPrefs.getInstance().isMvmClientPreloadNativeAd()) {
            return;
        }

        // The instanceof chain is checked in order and the first match wins, so a subclass of a
        // listed activity gets its parent's placements, and unlisted activities load nothing. No
        // listener is passed, so results only land in the ad center.
        if (activity instanceof MainActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.PHOTO_SELECT_RECENT.getType(), null);
        } else if (activity instanceof PhotoActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_CATEGORY.getType(), null);
        } else if (activity instanceof MusicCategoryActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_SEARCH.getType(), null);
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_CATEGORYDETAIL_1.getType(), null);
        } else if (activity instanceof LocalVideoActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEO_PREVIEW.getType(), null);
        } else if (activity instanceof ITunesMusicActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_CATEGORYDETAIL_11.getType(), null);
        } else if (activity instanceof EditActivity) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEO_RECORD.getType(), null);
        }
    }
}
