/*
 * Captures an encoder's surface frames as PNG bytes, muxes them into an MP4 and reads the file's
 * metadata back. Frames drawn on the encoder's input surface are queued with their post times. The
 * drain loop hands them out as output buffers, which the muxer writes one by one into a sibling
 * samples folder; stop turns that folder into an MP4 through an ffmpeg concat list and deletes it.
 * The retriever fills in the keys the base shadow does not know from one ffprobe run per data
 * source. createInputSurface must come before draining; until then every encoder override defers
 * to Robolectric.
 */
package testhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's hardware video encoder (MediaCodec with an input surface), its MP4
 * muxer (MediaMuxer) and its metadata reader (MediaMetadataRetriever), which Robolectric lacks.
 * The encoder keeps each frame posted to its surface as a PNG sample; the muxer keeps the samples
 * with their times and has Debian's ffmpeg write the H.264 MP4 on stop; the reader asks ffprobe.
 * Registered for the start command and the tests in robolectric.properties.
 */
public final class HardwareMedia {

    private HardwareMedia() {
    }

    /** MediaCodec: an encoder fed through createInputSurface; other codecs stay Robolectric's. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        /**
         * Non-null only after createInputSurface; each override checks it to choose between the
         * surface path and the base shadow.
         */
        private Surface surface;
        private final ArrayDeque<byte[]> frames = new ArrayDeque<>();
        private final ArrayDeque<Long> times = new ArrayDeque<>();
        /**
         * Indexes are reused in turn, so a slot is overwritten on the fifth dequeue after it was
         * filled.
         */
        private final ByteBuffer[] outputs = new ByteBuffer[4];
        private boolean formatReported;
        private boolean endOfInput;
        /**
         * Kept so the end-of-stream buffer carries the time of the last real frame.
         */
        private long lastTime;
        private int next;

        @Implementation
        protected Surface createInputSurface() {
            MediaFormat format = getInputFormat();
            // One bitmap backs every frame, so the input format must hold width and height before
            // this call.
            final Bitmap frame = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
            surface = new Surface() {
                @Override
                public Canvas lockCanvas(Rect dirty) {
                    // Cleared on each lock so that a frame holds only what was drawn since the
                    // last post.
                    frame.eraseColor(Color.TRANSPARENT);
                    return new Canvas(frame);
                }

                @Override
                public Canvas lockHardwareCanvas() {
                    return lockCanvas(null);
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.PNG, 100, png);
                    frames.add(png.toByteArray());
                    // Microseconds from a monotonic clock, the unit presentationTimeUs uses.
                    times.add(System.nanoTime() / 1000);
                }
            };
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            endOfInput = true;
        }

        @Implementation
        @Override
        protected ByteBuffer[] getBuffers(boolean input) {
            return surface != null && !input ? outputs : super.getBuffers(input);
        }

        /** The format change once the first frame is in, then a buffer a frame, then the end of stream. */
        @Implementation
        @Override
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            if (surface == null) {
                return super.native_dequeueOutputBuffer(info, timeoutUs);
            }
            // Waits only while nothing is queued and input has not ended; after
            // signalEndOfInputStream an empty queue yields end of stream instead.
            if (frames.isEmpty() && !endOfInput) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            // The format change is reported once, before the first buffer, even when input ended
            // with no frames.
            if (!formatReported) {
                formatReported = true;
                return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
            }
            // Successive calls return 0, 1, 2, 3, then 0 again.
            int index = next++ % outputs.length;
            byte[] frame = frames.poll();
            // An empty queue here means input has ended, so a zero-length buffer flagged end of
            // stream goes out; later calls keep returning such buffers.
            if (frame == null) {
                outputs[index] = ByteBuffer.allocate(0);
                info.set(0, 0, lastTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                lastTime = times.poll();
                outputs[index] = ByteBuffer.wrap(frame);
                info.set(0, frame.length, lastTime, 0);
            }
            return index;
        }

        @Implementation
        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            if (surface == null) {
                super.releaseOutputBuffer(index, render);
            } else {
                outputs[index] = null;
            }
        }
    }

    /** MediaMuxer: keeps the samples of one video track and writes them as H.264 with their times. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private File samples;
        private final List<Long> times = new ArrayList<>();
        /**
         * Used only when a single sample has no neighbour to take its duration from.
         */
        private int frameRate = 30;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            this.path = path;
            // As on a device, the file is created (or emptied) at once.
            new FileOutputStream(path).close();
            // For out.mp4 the samples go into out.mp4.samples, which start creates.
            samples = new File(path + ".samples");
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            // Only one track is kept, so every caller gets index 0.
            return 0;
        }

        @Implementation
        protected void start() {
            samples.mkdirs();
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            // A duplicate is read so that the caller's buffer keeps its position; only info.size
            // bytes from info.offset are copied.
            byte[] sample = new byte[info.size];
            ByteBuffer view = data.duplicate();
            view.position(info.offset);
            view.get(sample);
            try {
                // Samples are named by arrival order: 0.png, 1.png, and so on, matching the index
                // into times.
                Files.write(new File(samples, times.size() + ".png").toPath(), sample);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            times.add(info.presentationTimeUs);
        }

        /** Each sample lasts until the next one's time; the last as long as the one before it. */
        @Implementation
        protected void stop() {
            try {
                write();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            } finally {
                // Runs even when ffmpeg fails, so the samples folder does not outlive the muxer.
                release();
            }
        }

        private void write() throws IOException, InterruptedException {
            File list = new File(samples, "list.txt");
            try (PrintWriter out = new PrintWriter(list)) {
                out.println("ffconcat version 1.0");
                for (int i = 0; i < times.size(); i++) {
                    // For times 0, 33333 and 70000 the durations are 33333, 36667 and 36667; a
                    // lone sample at 30 fps lasts 1000000 / 30 = 33333 µs.
                    long duration = i + 1 < times.size() ? times.get(i + 1) - times.get(i)
                            : i > 0 ? times.get(i) - times.get(i - 1) : 1_000_000L / frameRate;
                    out.println("file " + i + ".png\noption framerate 1000000\nduration " + duration + "us");
                }
                // The last frame once more at the end time, so that it is shown for its duration.
                out.println("file " + (times.size() - 1) + ".png\noption framerate 1000000");
            }
            // -y overwrites the empty file the constructor made; passthrough keeps each frame's
            // own timing instead of resampling to a fixed rate.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "concat", "-safe", "0",
                    "-i", list.getPath(), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-fps_mode", "passthrough",
                    "-f", "mp4", path).redirectErrorStream(true).start();
            // stderr is merged into stdout and read to the end before waiting, so ffmpeg cannot
            // block on a full pipe, and its messages go into the exception.
            String log = new String(ffmpeg.getInputStream().readAllBytes());
            if (ffmpeg.waitFor() != 0) {
                throw new IOException("ffmpeg could not write " + path + ": " + log);
            }
        }

        @Implementation
        protected void release() {
            // listFiles gives null when the folder is gone, as when release runs again after stop;
            // the loop then sees an empty array.
            File[] files = samples.listFiles();
            for (File file : files != null ? files : new File[0]) {
                file.delete();
            }
            samples.delete();
        }
    }

    /** MediaMetadataRetriever: duration, width and height of a file path, by ffprobe. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;
        private Map<Integer, String> probed;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // Clears the cache so a new path is probed afresh.
            super.setDataSource(path);
            this.path = path;
            probed = null;
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Values the base shadow knows win; ffprobe answers only for missing keys, and only
            // when a path was set.
            String value = super.extractMetadata(key);
            if (value != null || path == null) {
                return value;
            }
            if (probed == null) {
                // At most one probe per data source; an empty result is cached as well.
                probed = probe(path);
            }
            return probed.get(key);
        }

        private static Map<Integer, String> probe(String path) {
            Map<Integer, String> values = new HashMap<>();
            try {
                // The default writer without wrappers prints lines such as width=640, height=360
                // and duration=2.040000.
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                        "format=duration:stream=width,height", "-of", "default=nw=1", path).start();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        String[] pair = line.split("=", 2);
                        // Lines without a value and fields ffprobe reports as N/A are left out, so
                        // those keys stay null.
                        if (pair.length < 2 || pair[1].equals("N/A")) {
                            continue;
                        }
                        if (pair[0].equals("duration")) {
                            // Seconds become whole milliseconds: 2.040000 gives 2040.
                            values.put(MediaMetadataRetriever.METADATA_KEY_DURATION,
                                    String.valueOf(Math.round(Double.parseDouble(pair[1]) * 1000)));
                        } else if (pair[0].equals("width")) {
                            values.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, pair[1]);
                        } else if (pair[0].equals("height")) {
                            values.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, pair[1]);
                        }
                    }
                }
                p.waitFor();
            } catch (IOException e) {
                // No ffprobe: nothing is known, as for a file the platform cannot read.
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to the caller; whatever was parsed before it is
                // still returned.
                Thread.currentThread().interrupt();
            }
            return values;
        }
    }
}
