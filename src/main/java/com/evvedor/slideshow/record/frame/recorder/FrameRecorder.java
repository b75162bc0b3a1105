package com.evvedor.slideshow.record.frame.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import frame.timeline.FrameTimeline;

/**
 * Frame ticker
 */
public abstract class FrameRecorder {
  public interface RecorderListener {
    /**
     * Start rendering
     */
    void onStart();

    /**
     * @param elapsed     The currently elapsed time, in ms.
     * @param duration    Total time, in ms.
     */
    void onProgress(int elapsed, int duration);

    /**
     * Rendering is complete
     *
     * @param success   Whether the rendering was successful
     * @param result   Result code
     */
    void onFinished(boolean success, int result);
  }

  /**
   * frame size
   */
  protected int width;

  /**
   * frame size
   */
  protected int height;

  /**
   * Frame rate
   */
  protected int fps;

  /**
   * Frame interval ms
   */
  protected int frameIntervalMs;

  /**
   * Canvas to draw frame
   */
  protected Canvas canvas;

  /**
   * frame
   */
  protected Bitmap frame;

  /**
   * Background color, default black
   */
  protected int clearColor;

  /**
   * Bitrate passed to the frame writers
   */
  protected int bitrate;

  /**
   * total duration
   */
  protected int totalDuration;

  /**
   * Is Running
   */
  protected boolean running;

  /**
   * The listener that receives frame rendering progress and results
   */
  protected RecorderListener listener;

  /**
   * Time controller
   */
  public FrameTimeline controller;

  /**
   * fps must be positive. The interval uses integer division, so 30 fps gives 33 ms.
   */
  public FrameRecorder(Bitmap frame, int fps, int bitrate) {
    this.frame = frame;
    this.fps = fps;
    this.bitrate = bitrate;
    width = frame.getWidth();
    height = frame.getHeight();
    frameIntervalMs = 1000 / fps;

    // Default black
    clearColor = Color.BLACK;

    // Created without a bitmap. clearFrame attaches the frame only while clearing it.
    canvas = new Canvas();
  }

  /**
   * dump to frame
   *
   * @param timestamp time to render, in ms
   */
  public void renderFrame(int timestamp) {
    // Requires an attached controller. The frame is cleared to clearColor before the controller
    // draws.
    clearFrame();
    controller.seekAndRender(timestamp);
  }

  /**
   * Clear the material layer to black
   */
  private void clearFrame() {
    canvas.setBitmap(frame);
    canvas.drawColor(clearColor);
    canvas.setBitmap(null);
  }

  public Bitmap getBitmap() {
    return frame;
  }

  public int getTotalDuration() {
    return totalDuration;
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * frame data changes, need to refresh the time controller caches
   */
  public void refreshController() {
    if (controller != null) {
      controller.clearFrames();
    }
  }

  /**
   * Links both ways, so the controller can reach this recorder.
   */
  public void attachController(FrameTimeline controller) {
    this.controller = controller;
    controller.setRecorder(this);
  }

  public void setListener(RecorderListener listener) {
    this.listener = listener;
  }

  /**
   * Throws if already running. The controller is reset and totalDuration captured before the
   * subclass starts.
   */
  public void start() {
    if (running) {
      throw new IllegalStateException();
    }
    running = true;
    controller.reset();
    totalDuration = controller.getTotalDuration();
    startRecording();
  }

  protected abstract void startRecording();

  public void markStopped() {
    running = false;
  }
}
