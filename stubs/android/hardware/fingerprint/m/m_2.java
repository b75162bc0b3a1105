// Stand-in for the MP4 encoder of a native video/audio helper library bundled under a pseudo
// android.* package (no registry serves it; its class name is kept as the code calls it). Frames
// are taken from the bitmap given to d() each time f() is called and piped as raw RGBA into
// Debian's ffmpeg program, which writes an H.264 MP4; z() ends the stream and waits for it.
package android.hardware.fingerprint.m;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class m_2 {
    private static final Map<Long, Encoder> ENCODERS = new HashMap<>();
    private static long nextHandle = 1;

    private static class Encoder {
        final Bitmap bitmap;
        final String path;
        final int width;
        final int height;
        final int qmin;
        final int qmax;
        Process process;
        OutputStream stdin;
        File log;
        long frameRateDuration;
        long elapsed;
        long written;

        Encoder(Bitmap bitmap, String path, int width, int height, int qmin, int qmax) {
            this.bitmap = bitmap;
            this.path = path;
            this.width = width;
            this.height = height;
            this.qmin = qmin;
            this.qmax = qmax;
        }

        /** ffmpeg starts with the first frame, whose duration sets the output frame rate. */
        void start(long duration, int timescale) throws IOException {
            frameRateDuration = duration;
            log = File.createTempFile("mp4encoder", ".log");
            process = new ProcessBuilder("ffmpeg", "-y", "-f", "rawvideo", "-pix_fmt", "argb",
                    "-s", width + "x" + height, "-framerate", timescale + "/" + duration, "-i", "-",
                    "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                    "-qmin", String.valueOf(qmin), "-qmax", String.valueOf(qmax), "-movflags", "+faststart",
                    "-f", "mp4", path)
                    .redirectErrorStream(true).redirectOutput(log).start();
            stdin = process.getOutputStream();
        }
    }

    /**
     * Opens an encoder writing to path; each frame is the content of bitmap (w x h) at the time of
     * f(). qmin / qmax bound the quantizer; sizeLimit is not used by this stand-in.
     */
    public static long d(Bitmap bitmap, String path, int w, int h, int qmin, int qmax, int sizeLimit) {
        synchronized (ENCODERS) {
            long handle = nextHandle++;
            ENCODERS.put(handle, new Encoder(bitmap, path, w, h, qmin, qmax));
            return handle;
        }
    }

    /**
     * Adds the bitmap as a frame lasting duration / timescale seconds; a negative duration marks
     * the end of the frames. Frames are repeated or dropped to keep the output's constant rate in
     * step with the durations.
     */
    public static void f(long handle, int duration, int timescale) {
        Encoder encoder;
        synchronized (ENCODERS) {
            encoder = ENCODERS.get(handle);
        }
        if (encoder == null || duration <= 0) {
            return;
        }
        try {
            if (encoder.process == null) {
                encoder.start(duration, timescale);
            } else if (encoder.stdin == null) {
                return;
            }
            // getPixels gives ARGB ints whatever the bitmap's memory layout; sent big-endian as argb.
            int[] pixels = new int[encoder.bitmap.getWidth() * encoder.bitmap.getHeight()];
            encoder.bitmap.getPixels(pixels, 0, encoder.bitmap.getWidth(), 0, 0,
                    encoder.bitmap.getWidth(), encoder.bitmap.getHeight());
            ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4);
            buffer.asIntBuffer().put(pixels);
            byte[] frame = buffer.array();
            encoder.elapsed += duration;
            long target = Math.max(1, Math.round(encoder.elapsed / (double) encoder.frameRateDuration));
            while (encoder.written < target) {
                encoder.stdin.write(frame);
                encoder.written++;
            }
        } catch (IOException e) {
            encoder.stdin = null;
        }
    }

    /** Ends the stream and waits until ffmpeg has written the MP4. */
    public static void z(long handle) {
        Encoder encoder;
        synchronized (ENCODERS) {
            encoder = ENCODERS.remove(handle);
        }
        if (encoder == null || encoder.process == null) {
            return;
        }
        try {
            if (encoder.stdin != null) {
                encoder.stdin.close();
            }
            encoder.process.waitFor();
            encoder.log.delete();
        } catch (Exception e) {
            encoder.process.destroy();
        }
    }
}
