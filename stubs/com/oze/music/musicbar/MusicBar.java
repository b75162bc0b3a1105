// Stand-in for MusicBar (com.oze.music.musicbar, not served by any registry): a row of bars whose
// heights come from the bytes of an audio file; the bars up to the playing position are drawn in
// the loaded colour, and dragging seeks.
package com.oze.music.musicbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicBar extends View {
    private static final int BAR_COUNT = 200;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loadedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] bars = new float[0];
    private int barWidth = 2;
    private int spaceBetweenBar = 2;
    private int duration;
    private int position;
    private ValueAnimator autoProgress;
    /**
     * This stub stores this listener but never calls it, while the library calls it around its
     * show and hide animations.
     */
    private OnMusicBarAnimationChangeListener animationChangeListener;
    private OnMusicBarProgressChangeListener progressChangeListener;

    public interface OnMusicBarAnimationChangeListener {
        void onShowAnimationStart();

        void onHideAnimationEnd();

        void onShowAnimationEnd();

        void onHideAnimationStart();
    }

    public interface OnMusicBarProgressChangeListener {
        void onProgressChanged(MusicBar musicBar, int progress, boolean fromUser);

        void onStartTrackingTouch(MusicBar musicBar);

        void onStopTrackingTouch(MusicBar musicBar);
    }

    public MusicBar(Context context) {
        this(context, null);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.GRAY);
        loadedPaint.setColor(Color.WHITE);
    }

    public void setAnimationChangeListener(OnMusicBarAnimationChangeListener listener) {
        this.animationChangeListener = listener;
    }

    public void setProgressChangeListener(OnMusicBarProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = Math.max(1, barWidth);
        invalidate();
    }

    public void setSpaceBetweenBar(int spaceBetweenBar) {
        this.spaceBetweenBar = Math.max(0, spaceBetweenBar);
        invalidate();
    }

    public void setBackgroundBarPrimeColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setLoadedBarPrimeColor(int color) {
        loadedPaint.setColor(color);
        invalidate();
    }

    /** Reads the audio file to shape the bars; duration is the track length in ms. */
    public void loadFrom(String pathname, int duration) {
        this.duration = duration;
        try {
            InputStream in = new FileInputStream(pathname);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                long total = 0;
                long[] sums = new long[BAR_COUNT];
                long[] counts = new long[BAR_COUNT];
                long size = new java.io.File(pathname).length();
                while ((n = in.read(buf)) != -1) {
                    for (int i = 0; i < n; i += 16) {
                        int bar = (int) Math.min(BAR_COUNT - 1, (total + i) * BAR_COUNT / Math.max(size, 1));
                        sums[bar] += Math.abs((int) buf[i]);
                        counts[bar]++;
                    }
                    total += n;
                }
                bars = new float[BAR_COUNT];
                for (int i = 0; i < BAR_COUNT; i++) {
                    bars[i] = counts[i] == 0 ? 0f : Math.min(1f, 0.15f + sums[i] / (float) counts[i] / 128f);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            bars = new float[0];
        }
        invalidate();
    }

    public void setProgress(int position) {
        this.position = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        invalidate();
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChanged(this, this.position, false);
        }
    }

    public int getPosition() {
        return position;
    }

    /** Moves the position on in real time until the end of the track. */
    public void startAutoProgress() {
        stopAutoProgress();
        if (duration <= position) {
            return;
        }
        autoProgress = ValueAnimator.ofInt(position, duration);
        autoProgress.setInterpolator(new LinearInterpolator());
        autoProgress.setDuration(duration - position);
        autoProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        autoProgress.start();
    }

    public void stopAutoProgress() {
        if (autoProgress != null) {
            autoProgress.cancel();
            autoProgress = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.length == 0) {
            return;
        }
        int step = barWidth + spaceBetweenBar;
        int visible = Math.max(1, getWidth() / step);
        int loadedBars = duration > 0 ? (int) ((long) position * visible / duration) : 0;
        float height = getHeight();
        for (int i = 0; i < visible; i++) {
            float level = bars[(int) ((long) i * bars.length / visible)];
            float barHeight = Math.max(barWidth, level * height);
            float top = (height - barHeight) / 2f;
            canvas.drawRect(i * step, top, i * step + barWidth, top + barHeight, i < loadedBars ? loadedPaint : backgroundPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoProgress();
                if (progressChangeListener != null) {
                    progressChangeListener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                position = (int) Math.max(0, Math.min(duration, (long) (event.getX() / getWidth() * duration)));
                invalidate();
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(this, position, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (progressChangeListener != null) {
                    progressChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
