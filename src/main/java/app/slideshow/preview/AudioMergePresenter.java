/*
 * Merges an audio file into a video on a single background thread, replaces the video file with
 * the merged result, and reports progress through MergeListener. mergeAsync queues mergeAudio.
 * mergeAudio checks that both files exist and sends audio whose extension is not aac or mp4
 * through extractAudio first. It then has MediaDataFactory write video and audio into a sibling
 * ".merge.mp4" file, which is renamed over the original video. Each failure path ends with
 * onResult(false, code) and its own code, and a merge result of -1 on unconverted audio leads to
 * one extractAudio pass and one more merge attempt.
 */
package app.slideshow.preview;

import android.media.session.data.MediaData;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.MediaPaths;
import app.util2.ErrorLogger;
import app.util2.Log2;
import app.video.MediaDataFactory;

public class AudioMergePresenter {

    private MergeListener listener;
    /**
     * The single-thread executor runs queued merges one after another rather than in parallel.
     */
    private ExecutorService executor;

    public AudioMergePresenter(MergeListener listener) {
        this.listener = listener;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Builds the target path in the audio directory from the audio file's name, so "song.mp3"
     * becomes "<audioDir>/song.mp3.m4a". It passes that path and a duration to the helper call and
     * returns it only when the call returns 0. Otherwise, or when the audio directory is empty, it
     * returns "".
     */
    private String extractAudio(String videoPath, String audioPath) {
        String audioDir = MediaPaths.getAudioDir();
        if (TextUtils.isEmpty(audioDir)) {
            return "";
        }
        File targetFile = new File(audioDir, new File(audioPath).getName() + ".m4a");
        String targetPath = targetFile.getAbsolutePath();
        double duration = 0;
        MediaDataFactory factory = new MediaDataFactory();
        MediaData mediaData = factory.createMediaData(videoPath);
        if (mediaData != null) {
            duration = mediaData.getVideoDuration();
        }
        // A known length gets one extra unit, so 12.5 becomes 13.5. A zero or unknown length,
        // including a null MediaData, is passed as -1.
        if (duration > 0) {
            duration += 1.0;
        } else {
            duration = -1;
        }
        int result = android.hardware.fingerprint.z.a_2.m(audioPath, targetPath, duration);
        Log2.d("duration   " + duration);
        if (result != 0) {
            // The reported exception carries source, target and duration so the failing inputs
            // show up in the error log.
            ErrorLogger.report(new RuntimeException(audioPath + "|" + targetPath + "|" + duration));
            return "";
        } else {
            return targetPath;
        }
    }

    /**
     * Runs on the executor thread, so every listener callback here arrives on that thread, and
     * onStart always comes before any result.
     */
    private void mergeAudio(String videoPath, String audioPath) {
        listener.onStart();
        Log2.d("videoPath    " + videoPath + "          audioPath     " + audioPath);
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            listener.onResult(false, 2);
            return;
        }
        File audioFile = new File(audioPath);
        com.blankj.utilcode.util.LogUtils.i("audioFile.getAbsolutePath     " + audioFile.getAbsolutePath());
        if (!audioFile.exists()) {
            listener.onResult(false, 3);
            return;
        }
        // Audio other than aac/mp4 is first converted to m4a
        boolean isRetry = true;
        if (needsConversion(audioPath)) {
            try {
                audioPath = extractAudio(videoPath, audioPath);
            } catch (Exception e) {
                listener.onResult(false, 4);
                ErrorLogger.report(e);
                return;
            }
            if (TextUtils.isEmpty(audioPath)) {
                listener.onResult(false, 5);
                return;
            }
            isRetry = false;
        } else {
            isRetry = true;
        }
        // The output sits beside the video: "/x/clip.mp4" merges into "/x/clip.mp4.merge.mp4". Any
        // file left there by an earlier run is deleted first.
        String mergePath = videoPath + ".merge.mp4";
        Log2.d("mergePath     " + mergePath);
        try {
            File mergeFile = new File(mergePath);
            if (mergeFile.exists()) {
                mergeFile.delete();
            }
        } catch (Exception e) {
            listener.onResult(false, 6);
            ErrorLogger.report(e);
            return;
        }
        int result;
        // The loop runs at most twice, because a second pass only follows a -1 result on the
        // original audio and sets isRetry to false.
        while (true) {
            MediaDataFactory factory = new MediaDataFactory();
            try {
                result = factory.mergeVideoAndAudio(videoPath, audioPath, mergePath);
            } catch (Exception e) {
                listener.onResult(false, 7);
                ErrorLogger.report(e);
                return;
            }
            // A zero result still needs the output file to exist before the original video is
            // deleted and replaced by renaming.
            if (result == 0) {
                File mergeFile = new File(mergePath);
                if (!mergeFile.exists()) {
                    listener.onResult(false, 8);
                    return;
                }
                try {
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    // renameTo reports failure by returning false, which maps to code 9. An
                    // exception thrown during delete or rename maps to code 10.
                    boolean rename = mergeFile.renameTo(videoFile);
                    if (rename) {
                        listener.onResult(rename,0);
                    } else {
                        listener.onResult(rename, 9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(false,10);
                    ErrorLogger.report(e);
                }
                return;
            } else {
                if (!isRetry) {
                    listener.onResult(false, 13);
                    return;
                }
                // Only -1 leads to conversion and a retry; any other nonzero result ends with code
                // 13.
                if (result == -1) {
                    try {
                        audioPath = extractAudio(videoPath, audioPath);
                    } catch (Exception e) {
                        listener.onResult(false, 11);
                        ErrorLogger.report(e);
                        return;
                    }
                    if (!TextUtils.isEmpty(audioPath)) {
                        isRetry = false;
                        continue;
                    } else {
                        listener.onResult(false, 12);
                        return;
                    }
                } else {
                    listener.onResult(false, 13);
                    return;
                }
            }
        }
    }

    /**
     * Takes the text after the last dot, lowercases it and treats only "aac" and "mp4" as usable
     * as they are. "Song.AAC" needs no conversion, while "track.mp3", a path with no dot, or a
     * path ending in a dot all return true.
     */
    private boolean needsConversion(String audioPath) {
        int formatIndex = audioPath.lastIndexOf(".");
        if (formatIndex == -1) {
            return true;
        }
        String format = audioPath.substring(formatIndex + 1);
        if (TextUtils.isEmpty(format)) {
            return true;
        }
        format = format.toLowerCase();
        if ("aac".equals(format) || "mp4".equals(format)) {
            return false;
        }
        return true;
    }

    /**
     * Queues the merge and returns at once. Any exception escaping mergeAudio is reported and
     * reaches the listener as code 1.
     */
    public void mergeAsync(String videoPath, String audioPath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mergeAudio(videoPath, audioPath);
                } catch (Exception e) {
                    listener.onResult(false, 1);
                    ErrorLogger.report(e);
                }
            }
        });
    }

    /**
     * Callbacks come from the executor thread, and onResult(true, 0) is the only success report.
     */
    public interface MergeListener {

        void onStart();

        void onResult(final boolean result, final int code);
    }
}
