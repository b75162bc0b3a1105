/*
 * Static helpers for the app's media files and badges. The recording, temp video and output video
 * getters create their folder when it is missing and return a file path inside it, but never
 * create the file itself. File names join the current date with the millisecond clock, so names
 * from successive calls differ in normal use. Each icon setter checks AppConfig.vipStatus first,
 * and otherwise picks by the stored flag being 1, 3 or anything else.
 */
package app.media;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import config.AppConfig;
import app.util2.AppPrefs;
import app.util2.ScreenUtils;
import app.util2.FileUtils;
import app.util2.StorageDirs;

public class MediaPaths {

    public static String getAssetDir() {

        return FileUtils.getDcimDir("Asset");

    }

    public static String getAudioDir() {

        return FileUtils.getDcimDir("Audio");

    }

    /**
     * Converts integer milliseconds to seconds as a float, for example 1500 gives 1.5.
     */
    public static float msToSeconds(int ms) {
        return (float) ms / 1000.0f;
    }

    private static final String AUDIO_FILE_EXTENSION = "m4a";

    /**
     * Builds names shaped like EditMusicRecord-<yyyyMMdd-HHmmss>-<millis>.m4a from the local clock
     * and default time zone.
     */
    private static String createRecordFileName() {
        StringBuffer sb = new StringBuffer();
        sb.append("EditMusicRecord").append("-");
        sb.append(new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())).append("-");
        sb.append(System.currentTimeMillis()).append(".").append(AUDIO_FILE_EXTENSION);


        return sb.toString();
    }

    public static String getRecordFilePath() {
        String recordFile = createRecordFileName();
        if (TextUtils.isEmpty(recordFile)) {
            return "";
        }
        // Recordings go in a temprecord folder under the download directory, which is created if
        // missing.
        File dir = new File(StorageDirs.getDownloadDir() + "/temprecord");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath(), recordFile);

        return file.getAbsolutePath();
    }

    public static String getVideoTempPath() {

        String videoName = createVideoFileName();
        if (TextUtils.isEmpty(videoName)) {
            return "";
        }

        // Temp videos use the same name format as final outputs but sit in tempvideo under the
        // download directory.
        File dir = new File(StorageDirs.getDownloadDir() + "/tempvideo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath(), videoName);

        return file.getAbsolutePath();
    }


    /**
     * Tries three places in order: public DCIM/EvveDor, the app's external Movies folder,
     * then the internal cache dir. Each is created if missing and accepted only if it exists
     * afterwards. Returns "" when all three fail, and callers check for that.
     */
    private static String getOutputDir() {
        File DCIMDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File videoDir = new File(DCIMDir, "EvveDor");
        LogUtils.i("videoDir     "+videoDir+"      DCIMDir     "+DCIMDir);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        if (videoDir.exists()) {
            return videoDir.getAbsolutePath();
        }

        File MoviesDir = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        videoDir = new File(MoviesDir, "EvveDor");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        if (videoDir.exists()) {
            return videoDir.getAbsolutePath();
        }

        File cacheDir = SlideshowApplication.getAppContext().getCacheDir();
        videoDir = new File(cacheDir, "EvveDor");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        if (videoDir.exists()) {
            return videoDir.getAbsolutePath();
        }

        return "";
    }

    private static final String VIDEO_FILE_EXTENSION = "mp4";

    /**
     * Produces EvveDor-<yyyyMMdd>-<millis>.mp4; the millisecond part keeps names from the same day
     * apart.
     */
    private static String createVideoFileName() {
        StringBuffer sb = new StringBuffer();
        sb.append("EvveDor").append("-");
        sb.append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append("-");
        sb.append(System.currentTimeMillis()).append(".").append(VIDEO_FILE_EXTENSION);

        return sb.toString();
    }


    /**
     * Joins the first usable output folder with a fresh video name, and yields "" if either part
     * is empty.
     */
    public static String getOutputVideoPath() {
        String dirPath = getOutputDir();
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        String videoName = createVideoFileName();
        if (TextUtils.isEmpty(videoName)) {
            return "";
        }

        File file = new File(dirPath, videoName);

        return file.getAbsolutePath();

    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public static boolean isEmptyList(List list) {
        if (list == null) {
            return true;
        }
        return list.size() == 0;
    }

    public static void setPrimaryIcon(ImageView iv) {

        // A vipStatus of "yes" overrides the stored flag entirely. vipStatus must be non-null
        // here, or equals throws a NullPointerException.
        if (AppConfig.vipStatus.equals("yes")) {
            iv.setImageResource(R.mipmap.ic_freepri);
        } else {
            // Flags 1 and 3 each pick their own badge; 0, 2 or any other value falls through to
            // the last image.
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if (vipFlag == 1) {
                iv.setImageResource(R.mipmap.ic_primium);
            } else if (vipFlag == 3) {
                iv.setImageResource(R.mipmap.pro3);
            } else {
                iv.setImageResource(R.mipmap.ic_null);
            }
        }


    }

    /**
     * Same decision as setPrimaryIcon, but it uses the music badge images.
     */
    public static void setSecondaryIcon(ImageView iv) {
        if (AppConfig.vipStatus.equals("yes")) {
            iv.setImageResource(R.mipmap.ic_freemusi);
        } else {
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if (vipFlag == 1) {
                iv.setImageResource(R.mipmap.ic_premum_music);
            } else if (vipFlag == 3) {
                iv.setImageResource(R.mipmap.music3);
            } else {
                iv.setImageResource(R.mipmap.ic_null_music);
            }
        }


    }

    public static void setTertiaryIcon(ImageView iv) {

        if (AppConfig.vipStatus.equals("yes")) {
            iv.setImageResource(R.mipmap.ic_fremyiel);
        } else {
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if (vipFlag == 1) {
                iv.setImageResource(R.mipmap.pre);
            } else if (vipFlag == 3) {
                iv.setImageResource(R.mipmap.uni3);
            } else {
                // Only this branch changes margins. The cast needs iv's layout params to be
                // RelativeLayout.LayoutParams, or it throws a ClassCastException. The margins are
                // 5dp converted to pixels, and no other branch resets them if the view is reused.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dpToPx(SlideshowApplication.getAppContext(), 5.0f);
                layoutParams.rightMargin = ScreenUtils.dpToPx(SlideshowApplication.getAppContext(), 5.0f);
                iv.setLayoutParams(layoutParams);
                iv.setImageResource(R.mipmap.ic_null_music_ret);
            }
        }


    }

    /**
     * Same as setTertiaryIcon, except the fallback branch leaves the layout margins untouched.
     */
    public static void setQuaternaryIcon(ImageView iv) {

        if (AppConfig.vipStatus.equals("yes")) {
            iv.setImageResource(R.mipmap.ic_fremyiel);
        } else {
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if (vipFlag == 1) {
                iv.setImageResource(R.mipmap.pre);
            } else if (vipFlag == 3) {
                iv.setImageResource(R.mipmap.uni3);
            } else {
                iv.setImageResource(R.mipmap.ic_null_music_ret);
            }
        }


    }

}
