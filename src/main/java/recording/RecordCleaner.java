package recording;

import java.io.File;

import app.media.MediaPaths;

/**
 * Keeps track of the recording in progress so a failed one leaves no partial files behind: the
 * recorder's temp, calibration and merge files beside the output video.
 */
public class RecordCleaner {
    private static int duration;

    /**
     * Remembers the length, in ms, of the recording that just started.
     */
    public static void markDuration(int ms) {
        duration = ms;
    }

    public static void reset() {
        duration = 0;
    }

    /**
     * Deletes the leftover .tmp.mp4, .cal.mp4 and .merge.mp4 files in the output folder.
     */
    public static void cleanup() {
        reset();
        String path = MediaPaths.getOutputVideoPath();
        if (path == null || path.isEmpty()) {
            return;
        }
        File[] files = new File(path).getParentFile().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".tmp.mp4") || name.endsWith(".cal.mp4") || name.endsWith(".merge.mp4")) {
                file.delete();
            }
        }
    }
}
