/*
 * Replaces a video file's audio with a given audio file on a background thread, reporting through
 * MergeCallback. mergeAsync queues doMerge on a single-thread executor, so merges run one at a
 * time in submission order, and the callbacks run on that thread. doMerge checks both inputs and
 * converts audio that is not aac or mp4 to an .m4a file. It then merges into "<video>.merge.mp4"
 * and, on success, deletes the original and renames the merged file into its place.
 */
package com.evvedor.slideshow.ptv.player;

import android.hardware.fingerprint.audio.AudioConverter;
import android.media.session.data.MediaData;
import android.text.TextUtils;

import app.media.CrashReporter;
import app.media.MediaPaths;
import app.video.MediaDataFactory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioMerger {

    private MergeCallback callback;
    /**
     * One worker thread per instance; requests submitted together wait in its queue.
     */
    private ExecutorService executor;

    public AudioMerger(MergeCallback callback) {
        this.callback = callback;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Output is named after the input plus ".m4a", so "/m/song.mp3" becomes
     * "<audioDir>/song.mp3.m4a". An empty return means failure: either there is no audio
     * directory, or the converter returned a nonzero code, which is also reported.
     */
    private String convertAudio(String videoPath, String inputPath) {
        String audioDir = MediaPaths.getAudioDir();
        if (TextUtils.isEmpty(audioDir)) {
            return "";
        }

        String audioPath = new File(audioDir, new File(inputPath).getName() + ".m4a").getAbsolutePath();
        MediaDataFactory dataFactory = new MediaDataFactory();
        MediaData inputMediaData = dataFactory.createMediaData(videoPath);
        double duration = 0;
        if (inputMediaData != null) {
            duration = inputMediaData.getVideoDuration();
        }

        // 有视频时长时多加 1 秒，否则传 -1
        double safeDuration = duration > 0 ? duration + 1.0 : -1.0;
        // For example, a 12.5 duration passes 13.5, while a missing MediaData leaves duration 0
        // and passes -1.
        int code = AudioConverter.convert(inputPath, audioPath, safeDuration);
        if (code != 0) {
            CrashReporter.reportError(new RuntimeException());
            return "";
        }

        return audioPath;
    }

    /**
     * onStart fires before any check. Each failure path below calls onResult(false) and then
     * returns.
     */
    private void doMerge(String videoPath, String audioPath) {
        callback.onStart();

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            callback.onResult(false);
            return;
        }

        if (!new File(audioPath).exists()) {
            callback.onResult(false);
            return;
        }

        // Audio that is not aac or mp4 is converted up front. Audio that is aac or mp4 is
        // converted only after mergeVideoAndAudio returns -1.
        boolean willTryConvert = true;
        if (needsConversion(audioPath)) {
            willTryConvert = false;
            try {
                audioPath = convertAudio(videoPath, audioPath);
            } catch (Exception e) {
                callback.onResult(false);
                CrashReporter.reportError(e);
                return;
            }
            if (TextUtils.isEmpty(audioPath)) {
                callback.onResult(false);
                return;
            }
        }

        // The output sits beside the video, and any leftover from an earlier run is deleted first
        // so the merge starts clean.
        String outputPath = videoPath + ".merge.mp4";
        try {
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        } catch (Exception e) {
            callback.onResult(false);
            CrashReporter.reportError(e);
            return;
        }

        // Runs at most twice. A second pass happens only after a -1 code on unconverted audio, and
        // willTryConvert is cleared before continue. Any other nonzero code, or -1 after
        // conversion, fails.
        while (true) {
            MediaDataFactory dataFactory = new MediaDataFactory();
            int code = -1;
            try {
                code = dataFactory.mergeVideoAndAudio(videoPath, audioPath, outputPath);
            } catch (Exception e) {
                callback.onResult(false);
                CrashReporter.reportError(e);
                return;
            }
            
            // code == 0: 合成成功
            if (code == 0) {
                // 检查合成文件是否存在
                File mergeFile = new File(outputPath);
                if (!mergeFile.exists()) {
                    callback.onResult(false);
                    return;
                }
                
                // 替换原视频文件
                try {
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    // The reported result is whether the merged file could be renamed onto the
                    // original path.
                    boolean renameOk = mergeFile.renameTo(videoFile);
                    callback.onResult(renameOk);
                } catch (Exception e) {
                    callback.onResult(false);
                    CrashReporter.reportError(e);
                }
                return;
            }

            // 音频未预先转换且合成返回 -1 时，转换音频格式后重试
            if (willTryConvert && code == -1) {
                willTryConvert = false;
                try {
                    audioPath = convertAudio(videoPath, audioPath);
                } catch (Exception e) {
                    callback.onResult(false);
                    CrashReporter.reportError(e);
                    return;
                }
                if (TextUtils.isEmpty(audioPath)) {
                    callback.onResult(false);
                    return;
                }
                continue;
            }

            callback.onResult(false);
            return;
        }
    }

    /**
     * Checks the extension only, ignoring case. "a.MP4" needs no conversion, while "a.mp3", "a."
     * and a path with no dot do.
     */
    private boolean needsConversion(String audioPath) {
        int index = audioPath.lastIndexOf(".");
        if (index == -1) {
            return true;
        } else {
            String suffix = audioPath.substring(index + 1);
            if (TextUtils.isEmpty(suffix)) {
                return true;
            } else {
                suffix = suffix.toLowerCase();
                return !"aac".equals(suffix) && !"mp4".equals(suffix);
            }
        }
    }

    /**
     * The catch turns any exception escaping doMerge into onResult(false), so the caller still
     * hears an outcome.
     */
    public void mergeAsync(final String videoPath, final String audioPath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    doMerge(videoPath, audioPath);
                } catch (Exception e) {
                    callback.onResult(false);
                    CrashReporter.reportError(e);
                }
            }
        });
    }

    /**
     * Both methods are called on the executor thread, not the main thread.
     */
    public interface MergeCallback {
        void onStart();
        void onResult(boolean success);
    }
}
