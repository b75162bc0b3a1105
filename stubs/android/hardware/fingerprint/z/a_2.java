// Stand-in for the muxer of a native video/audio helper library bundled under a pseudo android.*
// package (no registry serves it; its class name is kept as the code calls it). The work is handed
// to Debian's ffprobe and ffmpeg programs.
package android.hardware.fingerprint.z;

import android.media.session.data.MediaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {

    /** Probes the file at path into data; 0 when it could be read, -1 otherwise. */
    public static int o(MediaData data, String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type:format=duration", "-of", "default=noprint_wrappers=1", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            boolean hasVideo = false;
            double duration = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.equals("codec_type=video")) {
                    hasVideo = true;
                } else if (line.startsWith("duration=")) {
                    try {
                        duration = Double.parseDouble(line.substring("duration=".length()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            if (process.waitFor() != 0) {
                return -1;
            }
            data.setHasVideo(hasVideo);
            data.setVideoDuration(hasVideo ? duration : 0);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Puts the audio of musicPath under the video of videoPath into destPath. With cutToVideo 1
     * the result ends with the video; audioStart skips that many seconds of the audio. The audio
     * is copied as it is: -1 when it cannot go into the container that way (the caller then
     * converts it with m), another non-zero code for other failures, 0 on success.
     */
    public static int ab(String videoPath, String musicPath, String destPath, int cutToVideo, double audioStart) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoPath));
        if (audioStart > 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(audioStart)));
        }
        args.addAll(Arrays.asList("-i", musicPath, "-map", "0:v:0", "-map", "1:a:0", "-c", "copy"));
        MediaData video = new MediaData();
        if (cutToVideo == 1 && o(video, videoPath) == 0 && video.getVideoDuration() > 0) {
            args.addAll(Arrays.asList("-t", String.valueOf(video.getVideoDuration())));
        }
        args.addAll(Arrays.asList("-f", "mp4", destPath));
        int code = ffmpeg(args);
        if (code != 0) {
            new File(destPath).delete();
            return -1;
        }
        return 0;
    }

    /** Converts the audio at inputPath to AAC in targetPath, looped or cut to duration seconds (-1: as long as it is); 0 on success. */
    public static int m(String inputPath, String targetPath, double duration) {
        List<String> args = new ArrayList<>();
        if (duration > 0) {
            args.addAll(Arrays.asList("-stream_loop", "-1"));
        }
        args.addAll(Arrays.asList("-i", inputPath, "-vn", "-c:a", "aac", "-b:a", "128k"));
        if (duration > 0) {
            args.addAll(Arrays.asList("-t", String.valueOf(duration)));
        }
        args.addAll(Arrays.asList("-f", "mp4", targetPath));
        int code = ffmpeg(args);
        if (code != 0) {
            new File(targetPath).delete();
        }
        return code;
    }

    /** Runs ffmpeg -y with the arguments; returns its exit code (-1 when it cannot be started). */
    public static int ffmpeg(List<String> args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(args);
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            byte[] buf = new byte[8192];
            while (process.getInputStream().read(buf) != -1) {
                // drained so that ffmpeg never blocks on a full pipe
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
