// Stand-in for FFmpegAndroid's FFmpegCmd (com.frank.ffmpeg, a JNI module no registry serves): the
// same command line is run by Debian's ffmpeg program on a background thread; the listener gets
// the exit code on the main thread when it ends.
package com.frank.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegCmd {

    public interface FFmpegCmdListener {
        void onSuccess(int code);
    }

    public static void execute(final String[] cmd, final FFmpegCmdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = FFmpegCmd.run(cmd);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(code);
                        }
                    });
                }
            }
        }, "FFmpegCmd").start();
    }

    /** Runs ffmpeg with the arguments (a leading "ffmpeg" is dropped, -y added); returns its exit code. */
    public static int run(String[] cmd) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-y");
        List<String> given = Arrays.asList(cmd);
        args.addAll(!given.isEmpty() && "ffmpeg".equals(given.get(0)) ? given.subList(1, given.size()) : given);
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            InputStream out = process.getInputStream();
            byte[] buf = new byte[8192];
            while (out.read(buf) != -1) {
                // ffmpeg's log is read so that it never blocks on a full pipe
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
