/*
 * Encodes H.264 video from frames drawn on a codec input surface and writes it to an MP4 file
 * through MediaMuxer. The constructor configures and starts the codec, then opens the muxer.
 * drainEncoder pulls encoded buffers, starts the muxer once the output format arrives, and writes
 * samples. Their times come in order from a queue that queueFrame fills. Callers draw on
 * getInputSurface, call queueFrame per frame, then drainEncoder(true) once, then release.
 */
package app.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * API 18 is the minimum for MediaMuxer and MediaCodec.createInputSurface.
 */
@TargetApi(18)
public class VideoEncoderCore {
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the output format arrives and the muxer adds the track.
     */
    private int trackIndex;
    private boolean muxerStarted;
    /**
     * Zero makes dequeueOutputBuffer return immediately, so an end-of-stream drain keeps polling
     * without blocking.
     */
    private int timeoutUs;
    private boolean closed = false;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * FIFO of caller timestamps; each written sample takes the oldest, or keeps the codec's own
     * time when the queue is empty.
     */
    private LinkedList<Long> timestamps;

    public VideoEncoderCore(int width, int height, int bitrate, File outputFile, int frameRate) throws IOException {
        timeoutUs = 0;
        bufferInfo = new MediaCodec.BufferInfo();
        timestamps = new LinkedList<Long>();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // The surface color format makes the codec take frames from its input surface instead of
        // byte buffers.
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", bitrate);
        format.setInteger("frame-rate", frameRate);
        // Interval in seconds between key frames.
        format.setInteger("i-frame-interval", 5);
        if (Build.VERSION.SDK_INT >= 19) {
            // Integer.MAX_VALUE microseconds, about 36 minutes, so a still picture is in practice
            // not re-sent.
            format.setLong("repeat-previous-frame-after", 2147483647L);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            format.setInteger("capture-rate", frameRate);
        }

        this.encoder = MediaCodec.createEncoderByType("video/avc");
        this.encoder.configure(format, (Surface)null, (MediaCrypto)null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        this.inputSurface = this.encoder.createInputSurface();
        this.encoder.start();
        try {
            this.muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // Undoes the codec setup before rethrowing, so a failed muxer does not leave a running
            // codec or surface.
            this.inputSurface.release();
            this.encoder.stop();
            this.encoder.release();
            this.encoder = null;
            throw e;
        }
        this.trackIndex = -1;
        this.muxerStarted = false;
    }

    public void drainEncoder(boolean endOfStream) {
        if(endOfStream) {
            // After this no more surface frames are accepted, and the codec ends its output with a
            // buffer flagged end of stream.
            this.encoder.signalEndOfInputStream();
        }
        while(true) {
            int encoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, (long)this.timeoutUs);
            if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, no output means everything ready has been written; with
                // it, polling goes on until the flagged buffer.
                if(!endOfStream) {
                    break;
                }
            } else {
                // A changed buffer array needs no action, since getOutputBuffers is read again for
                // each buffer.
                if(encoderStatus != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                    if(encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The muxer takes tracks only before start, so a second format change
                        // cannot be handled.
                        if(this.muxerStarted) {
                            throw new RuntimeException("format changed twice");
                        }

                        MediaFormat newFormat = this.encoder.getOutputFormat();
                        Log.d("VideoEncoderCore", "encoder output format changed: " + newFormat);
                        this.trackIndex = this.muxer.addTrack(newFormat);
                        this.muxer.start();
                        this.muxerStarted = true;
                    } else {
                        if(encoderStatus < 0) {
                            Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                        } else {
                            ByteBuffer encodedData = this.encoder.getOutputBuffers()[encoderStatus];
                            if(encodedData == null) {
                                throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                            }

                            if((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                // Codec config data is not written as a sample; the muxer gets it
                                // from the format passed to addTrack.
                                this.bufferInfo.size = 0;
                            }

                            if(this.bufferInfo.size != 0) {
                                if(!this.muxerStarted) {
                                    throw new RuntimeException("muxer hasn\'t started");
                                }

                                // Position and limit narrow the buffer to the valid bytes that
                                // writeSampleData reads.
                                encodedData.position(this.bufferInfo.offset);
                                encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                                if (this.timestamps.size() > 0) {
                                    // After queueFrame(0) and queueFrame(33333), the first two
                                    // samples get those times in that order.
                                    this.bufferInfo.presentationTimeUs = this.timestamps.pop();
                                }

                                this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                            }

                            // The buffer goes back to the codec before the end check so it is
                            // returned even on the final pass.
                            this.encoder.releaseOutputBuffer(encoderStatus, false);
                            if((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if(!endOfStream) {
                                    Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                                }
                                break;
                            }
                        }
                    }
            }
        }

    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    public void release() {
        // Each part is nulled after release, so a second release call does nothing.
        if(this.encoder != null) {
            this.encoder.stop();
            this.encoder.release();
            this.encoder = null;
        }

        if(this.muxer != null) {
            // MediaMuxer.stop is only valid after start, which the flag tracks.
            if(this.muxerStarted) {
                this.muxerStarted = false;
                this.muxer.stop();
            }

            this.muxer.release();
            this.muxer = null;
        }

    }

    public void queueFrame(long timestamp) {
        this.timestamps.add(timestamp);
        // Drains without waiting, so ready output is written as frames are queued.
        this.drainEncoder(false);
    }
}
