/*
 * Encodes the FrameRecorder timeline into a video file on a background thread. runRecording posts
 * onStart, then runs recordLoop with a surface writer when hardware encoding is allowed, and with
 * a canvas writer otherwise or when the first attempt throws. It ends by reporting a failure with
 * status 1, or by renaming the temporary file to outputPath and checking it for a video track,
 * reporting status 0 or 2. Listener callbacks are posted to the main looper. The cancelled flag is
 * shared across threads under the object lock, and markStopped sets it to end the loop.
 */
package com.evvedor.slideshow.record.frame.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.session.data.MediaData;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;

import app.video.CanvasFrameWriter;
import app.video.FrameWriter;
import app.video.MediaDataFactory;
import app.video.SurfaceFrameWriter;

import java.io.File;

import app.util2.ErrorLogger;

public class VideoRecorder
    extends FrameRecorder {
  private FrameWriter writer;
  private String outputPath;
  private String tempPath;
  private Paint paint;
  private Handler handler;

  /**
   * Volatile because the recording thread polls it while markStopped sets it from another thread.
   */
  private volatile boolean cancelled;
  private int elapsed;
  private int lastReportedTime;
  /**
   * -1 means the surface writer's frame rate is measured by calibrateFps instead of being given.
   */
  private int fixedFps;
  private boolean useHardwareEncoder;

  /**
   * Tags lockCanvas failures so that the hardware-to-software fallback skips logging them.
   */
  private class LockCanvasIllegalArgumentException extends IllegalArgumentException {

    LockCanvasIllegalArgumentException(IllegalArgumentException e) {
      super(e);
    }
  }

  public VideoRecorder(String outputPath,
      Bitmap bitmap,
      int fps,
      int bitrate) {
    this(outputPath, bitmap, fps, bitrate, -1);
  }

  public VideoRecorder(String outputPath,
      Bitmap bitmap,
      int fps,
      int bitrate,
      int fixedFps) {
    this(outputPath, bitmap, fps, bitrate, fixedFps, true);
  }

  public VideoRecorder(String outputPath,
      Bitmap bitmap,
      int fps,
      int bitrate,
      int fixedFps,
      boolean useHardwareEncoder) {
    super(bitmap, fps, bitrate);
    this.outputPath = outputPath;
    // Frames are written to this file; it becomes outputPath only through the rename in
    // finalizeFile.
    this.tempPath = outputPath + ".tmp.mp4";
    this.fixedFps = fixedFps;
    this.useHardwareEncoder = useHardwareEncoder;
    paint = new Paint();
    handler = new Handler(Looper.getMainLooper());
  }

  private synchronized void notifyStart() {
    // Don't dispatch the message if it has been cancelled
    if (!cancelled && listener != null) {
      listener.onStart();
    }
  }

  /**
   * On failure the temporary file is deleted first. Unlike start and progress, onFinished is
   * posted even after cancellation.
   */
  private void notifyFinished(final boolean success, final int status) {
    if (!success) {
      try {
        File file = new File(tempPath);
        if (file.exists()) {
          file.delete();
        }
      } catch (Exception ignored) {
      }
    }

    if (listener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onFinished(success, status);
        }
      });
    }
  }

  /**
   * Synchronized with markStopped, so cancelling cannot slip between the check and the callback.
   */
  private synchronized void notifyProgress(int elapsed, int total) {
    // Don't dispatch the message if it has been cancelled
    if (!cancelled && listener != null) {
      listener.onProgress(elapsed, total);
    }
  }

  @Override
  protected void startRecording() {
    cancelled = false;
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          runRecording();
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
    });
    thread.setPriority(9);
    thread.start();
  }

  /**
   * Sets cancelled so recordLoop leaves at its next check; the writer is then finished and
   * finalizeFile still runs, so a stopped recording keeps what was encoded.
   */
  @Override
  synchronized public void markStopped() {
    super.markStopped();
    if (cancelled) {
      return;
    }
    cancelled = true;
  }

  /**
   * Renders and encodes up to fps frames into a throwaway file and returns frames per wall-clock
   * second. For example, 26 frames rendered over 500 ms give 52.
   */
  private int calibrateFps() {
    FrameWriter fw = null;
    String calPath = tempPath + ".cal.mp4";
    try {
      fw = new SurfaceFrameWriter(calPath, width, height, bitrate, 40);

      long startTime = SystemClock.elapsedRealtime();

      int count = 1;
      int elapsed = 0;
      for (; count <= fps; count++) {
        try {
          renderFrame(elapsed);
        } catch (Exception e) {
          break;
        }
        elapsed += frameIntervalMs;
        LogUtils.d("record elapse: " + elapsed);
        drawFrame(elapsed, frameIntervalMs, fw);
      }
      fw.finish();
      long endTime = SystemClock.elapsedRealtime();

      long time = endTime - startTime;
      // count ends one past the last frame written, hence count - 1.
      return (int) ((count - 1) * 1000 / time);
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      try {
        if (fw != null) {
          fw.release();
        }
        File file = new File(calPath);
        if (file.exists()) {
          file.delete();
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * The rendered bitmap is copied onto the writer's canvas, then the frame is written at elapsed
   * milliseconds converted to microseconds, for example 40 ms becomes 40000. Write errors are only
   * logged, so the loop goes on.
   */
  private void drawFrame(int elapsed, int delta, FrameWriter fw) {
    Canvas canvas = null;
    try {
      canvas = fw.lockCanvas();
    } catch (IllegalArgumentException e) {
      throw new LockCanvasIllegalArgumentException(e);
    }
    if (canvas != null) {
      try {
        canvas.drawBitmap(frame, 0, 0, paint);
      } finally {
        if (canvas != null) {
          fw.releaseCanvas(canvas);
        }
      }
    }

    // Write texture
    long presentationTimeUs = elapsed * 1000;
    int duration = delta * 1000;
    try {
      fw.writeFrame(presentationTimeUs, duration);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Renders from time 0 and advances by frameIntervalMs until cancelled is set or rendering
   * throws.
   */
  private void recordLoop(boolean useSurface) {
    try {
      createWriter(useSurface);
      elapsed = 0;

      while (!cancelled) {
        try {
          renderFrame(elapsed);
        } catch (Exception e) {
          // Sets cancelled before the exception travels on to runRecording.
          markStopped();
          throw e;
        }
        if (cancelled) {
          break;
        }

        // Draw to file
        drawFrame(elapsed, frameIntervalMs, writer);

        // Report progress once it has moved by more than 0.2% of the total
        if (Math.abs((float) (elapsed - lastReportedTime) / totalDuration) > 0.002F) {
          lastReportedTime = elapsed;
          postProgress(lastReportedTime, totalDuration);
        }
        elapsed += frameIntervalMs;
      }

      // Finish recording, close writer
      releaseWriter();
    } catch (Exception e) {
      // On failure the writer is released without finish and cleared, then the exception is
      // rethrown so runRecording can retry with software encoding.
      try {
        if (this.writer != null) {
          this.writer.release();
          this.writer = null;
        }
      } catch (Exception ignored) {
      }
      throw e;
    }
  }

  /**
   * finish and release are guarded separately, so a failing finish still lets the writer be
   * released.
   */
  private void releaseWriter() {
    try {
      writer.finish();
    } catch (Exception err) {
      ErrorLogger.log(err);
    }
    try {
      writer.release();
      writer = null;
    } catch (Exception err) {
      ErrorLogger.log(err);
    }
  }

  protected void postProgress(final int elapsed, final int total) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        notifyProgress(elapsed, total);
      }
    });
  }

  private void createWriter(boolean useSurface) {
    try {
      if (useSurface) {
        int realFps = fixedFps;
        // The calibrated rate is capped at 160 frames per second.
        if (fixedFps == -1) {
          realFps = calibrateFps();
          if (realFps == -1) {
            realFps = 40;
          } else if (realFps > 160) {
            realFps = 160;
          }
        }
        // Scales bitrate by realFps / fps with integer division. For example, 8 × 50 / 25 =
        // 16.
        int scaledBitrate = bitrate * realFps / fps;
        writer = new SurfaceFrameWriter(tempPath, width, height, scaledBitrate, realFps);
      } else {
        // The software path keeps the configured fps and bitrate unchanged.
        writer = new CanvasFrameWriter(tempPath, width, height, bitrate, fps);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private boolean canUseHardware() {
    // Encoding from a Surface input needs API level 18 or later, so older devices always use the
    // canvas writer.
    return useHardwareEncoder && Build.VERSION.SDK_INT >= 18;
  }

  /**
   * Status 0 needs both a successful rename and parsed media with a video track; otherwise the
   * status is 2. After a successful rename the temporary file no longer exists, so the delete in
   * notifyFinished leaves the output file in place.
   */
  private void finalizeFile() {
    boolean rename = new File(tempPath).renameTo(new File(outputPath));
    if (rename) {
      MediaData data = null;
      try {
        data = new MediaDataFactory().createMediaData(outputPath);
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
      if (data == null || !data.hasVideo()) {
        rename = false;
      }
    }
    if (rename) {
      notifyFinished(rename, 0);
    } else {
      notifyFinished(rename, 2);
    }
  }

  private void runRecording() {
    postStart();

    boolean tryHardware = canUseHardware();
    Exception err = null;
    try {
      recordLoop(tryHardware);
    } catch (Exception e) {
      err = e;

      // Handling hardware encoding failures, use software encoding fallback
      if (tryHardware) {
        // Failures other than lockCanvas are logged before the software retry; if that retry
        // succeeds, the error is cleared.
        if (!(err instanceof LockCanvasIllegalArgumentException)) {
          ErrorLogger.log(err);
        }
        try {
          recordLoop(false);
          err = null;
        } catch (Exception e2) {
          err = e2;
        }
      }
    }

    if (err != null) {
      // Holds the same lock as markStopped, so either the stop or this failure report wins, never
      // both; if already cancelled, control falls through to finalizeFile.
      synchronized (VideoRecorder.this) {
        // Report the failure only if the recording has not been stopped already
        if (!cancelled) {
          cancelled = true;
          super.markStopped();
          notifyFinished(false, 1);
          ErrorLogger.log(err);
          return;
        }
      }
    }

    finalizeFile();
  }

  /**
   * onStart is delivered on the main thread and is dropped if cancellation happens before it runs.
   */
  private void postStart() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        notifyStart();
      }
    });
  }
}
