// Stand-in for the audio converter of a native video/audio helper library bundled under a pseudo
// android.* package (no registry serves it): converts with Debian's ffmpeg program.
package android.hardware.fingerprint.audio;

import android.hardware.fingerprint.z.a_2;

public class AudioConverter {
    /** Converts the audio at inputPath to AAC in outputPath, looped or cut to duration seconds (-1: as long as it is); 0 on success. */
    public static int convert(String inputPath, String outputPath, double duration) {
        return a_2.m(inputPath, outputPath, duration);
    }
}
