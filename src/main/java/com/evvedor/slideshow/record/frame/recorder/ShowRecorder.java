package com.evvedor.slideshow.record.frame.recorder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;

import timer.MessageTimer;

import app.util2.ErrorLogger;

/**
 * Timer-driven recorder that repeatedly renders the timeline at a fixed
 * frame rate while tracking elapsed presentation time. Supports
 * start/pause/resume/seek and fans progress events out to a listener
 * plus a per-frame bitmap callback for preview rendering.
 */
public class ShowRecorder
    extends FrameRecorder
    implements Handler.Callback {

  /**
   * Receives the same bitmap object on every call. The next render overwrites its pixels.
   */
  public interface FrameCallback {
    /**
     * Called for each frame
     * @param frame   frame
     */
    void onFrame(Bitmap frame);
  }

  private boolean stopped;
  private boolean failed;
  private boolean paused;
  private int elapsed;
  private int pausedElapsed;
  private long startTime;
  private long pauseStartTime;

  private MessageTimer timer;
  private FrameCallback callback;

  public ShowRecorder(Bitmap bitmap, int fps, int bitrate) {
    super(bitmap, fps, bitrate);
    timer = new MessageTimer(this);
  }

  /**
   * The next tick is queued before rendering. Elapsed advances by frameIntervalMs per tick, not by
   * wall clock. For example, at 25 fps each tick adds 40 ms.
   */
  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == 0) {
      timer.sendEmptyMessageDelayed(0, frameIntervalMs);
      elapsed += frameIntervalMs;
      LogUtils.d("seek normal elapse: " + elapsed + "  pauseElapse: " + pausedElapsed + "  startTime: " + startTime);
      if (listener != null) {
        listener.onProgress(elapsed, totalDuration);
      }
      try {
        renderFrame(elapsed);
      } catch (Exception e) {
        // The next tick is already queued, so markStopped must remove it.
        failed = true;
        markStopped();
        failed = false;
        ErrorLogger.log(e);
        return false;
      }
      if (!stopped) {
        notifyFrameListener();
      }
    }

    return false;
  }

  @Override
  protected void startRecording() {
    stopped = false;
    paused = false;
    if (listener != null) {
      listener.onStart();
    }
    startTime = SystemClock.elapsedRealtime();
    try {
      // The current position is drawn immediately, so a seeked position shows without waiting one
      // interval.
      renderFrame(elapsed);
    } catch (Exception e) {
      failed = true;
      markStopped();
      failed = false;
      ErrorLogger.log(e);
      return;
    }
    notifyFrameListener();
    timer.sendEmptyMessageDelayed(0, frameIntervalMs);
  }

  /**
   * running is always cleared. The rest runs once per stop, so onFinished fires once and
   * elapsed returns to 0.
   */
  @Override
  public void markStopped() {
    super.markStopped();
    if (stopped) {
      return;
    }
    stopped = true;
    paused = false;
    elapsed = 0;
    pausedElapsed = 0;
    timer.removeMessages(0);
    if (listener != null) {
      listener.onFinished(!failed, 0);
    }
  }

  public void notifyFrameListener() {
    if (callback != null) {
      callback.onFrame(getBitmap());
    }
  }

  public int getElapsed() {
    return elapsed;
  }

  /**
   * Removing the queued tick freezes elapsed until resume schedules the next one.
   */
  public void pause() {
    if (paused) {
      return;
    }
    paused = true;
    pauseStartTime = SystemClock.elapsedRealtime();
    timer.removeMessages(0);
  }

  public void resume() {
    if (!paused) {
      return;
    }
    paused = false;
    pausedElapsed += SystemClock.elapsedRealtime() - pauseStartTime;
    timer.sendEmptyMessageDelayed(0, frameIntervalMs);
  }

  /**
   * Seek
   * @param position seek to specified preview position
   */
  public void seekTo(int position) {
    // Moves elapsed so the next tick continues from position + frameIntervalMs. The bitmap is not
    // re-rendered here.
    if (controller != null) {
      controller.scrub(position);
    }
    pausedElapsed = position;
    elapsed = pausedElapsed;
    notifyFrameListener();
  }

  public void setCallback(FrameCallback callback) {
    this.callback = callback;
  }
}
