/*
 * Drives frame recording from handler messages: each message 0 schedules the next tick, computes
 * elapsed time, renders the frame and hands the bitmap to the frame listener. A render exception
 * stops recording and reports the error. stop() is idempotent: the stopped flag cancels the
 * pending tick and notifies the finished listener once.
 */
package com.evvedor.slideshow.ptv.recorder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import timer.MessageTimer;

import app.media.CrashReporter;

public class ShowRecorder extends BitmapRecorder implements Handler.Callback {

    private int startTime;
    private int elapsedTime;
    private long pausedTime;

    private MessageTimer frameWriter;
    private boolean stopped;

    private FrameListener frameListener;

    private void deliverFrame() {
        if (frameListener != null) {
            frameListener.onFrame(getBitmap());
        }
    }

    @Override
    public void stop() {
        super.stop();
        // super.stop runs on every call, but the stopped flag lets cancellation and
        // onFinished(true) run only on the first call.
        if (stopped) return;
        stopped = true;

        if (frameWriter != null) {
            frameWriter.removeMessages(0);
        }

        if (finishedListener != null) {
            finishedListener.onFinished(true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // The next tick is queued before rendering, so stop() inside the catch or a render can
            // still drop it; the delay passed is the width field.
            frameWriter.sendEmptyMessageDelayed(0, width);

            long currentTime = SystemClock.elapsedRealtime();
            // Elapsed time excludes paused time; for example, current 10000, start 2000 and paused
            // 1500 give 6500.
            elapsedTime = (int) (currentTime - startTime - pausedTime);
            try {
                renderFrame(elapsedTime);
            } catch (Exception e) {
                stop();
                CrashReporter.reportError(e);
                return false;
            }

            // A render that led to stop() skips delivery, so no frame reaches the listener after
            // finishing.
            if (stopped) {
                return false;
            }

            deliverFrame();
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

}
