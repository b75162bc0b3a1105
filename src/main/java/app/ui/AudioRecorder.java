/*
 * Records microphone audio into an AAC-encoded MPEG-4 file through a single MediaRecorder. start()
 * configures the recorder, takes a fresh path from MediaPaths and begins recording. stop() ends
 * the recording and releases the recorder. The recorder, outputPath and the recording flag are
 * shared by both methods. start must come before stop, and after stop the next start builds a new
 * recorder.
 */
package app.ui;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import app.media.CrashReporter;
import app.media.MediaPaths;

/**
 * Description:音频录制类
 */

public class AudioRecorder {

    /**
     * Created lazily in start and set to null by stop once released, so a start that follows a
     * stop always builds a fresh MediaRecorder.
     */
    private MediaRecorder recorder;
    private String outputPath;// 输出file的路径

    // 当前的录音状态
    private boolean recording = false;

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        //录制了就不继续进
        if (recording) return;

        // The flag is raised before configuration so a second call returns at once. Each failure
        // path lowers it again.
        recording = true;

        // A failed start only resets the recorder and keeps it, so the next start reuses that
        // instance instead of creating one.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // 配置MediaRecorder
        try {
            // 从麦克风源进行录音源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式 : 压缩格式mp4
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置音频编码：aac
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置输出路径

            outputPath = MediaPaths.getRecordFilePath();
            // The path is fetched anew on each start, so getOutputPath reports the file of the
            // latest attempt.
            recorder.setOutputFile(outputPath);
            // 准备录音
            recorder.prepare();
            // 开始
            recorder.start();
            System.out.println("start record:===" + outputPath);
        } catch (RuntimeException e) {
            // MediaRecorder throws IllegalStateException, a RuntimeException, when a setter or
            // start is called in the wrong state. reset returns it to the initial state so it can
            // be configured again.
            CrashReporter.reportError(e);
            recording = false;
            recorder.reset();
        } catch (IOException e) {
            // prepare throws IOException when the output file cannot be opened.
            CrashReporter.reportError(e);
            recording = false;
            recorder.reset();
        }
    }

    public void stop() {
        try {
            // stop must come before release. Nulling the field makes the next start create a new
            // recorder.
            recorder.stop();
            recorder.release();
            recorder = null;
            recording = false;
            System.out.println("stop record:===");
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
            // example when it is called right after start. The file on disk is then useless.
            recording = false;
            CrashReporter.reportError(e);
            // 说明录音失败，把录音文件删除
            // reset: 让recorder从Error状态中恢复过来
            recorder.reset();
            // 释放资源
            recorder.release();
            recorder = null;

            // 删除空文件
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            // Cleared so callers no longer get the path of the deleted file.
            outputPath = "";
        }
    }
}
