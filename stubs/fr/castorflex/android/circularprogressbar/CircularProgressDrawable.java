// Stand-in for SmoothProgressBar's circular part (fr.castorflex.android.circularprogressbar, not
// served by any registry): an indeterminate arc that turns, its sweep growing and shrinking
// between the min and max angles, cycling through its colours.
package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_ROUNDED = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final int[] colors;
    private final float sweepSpeed;
    private final float rotationSpeed;
    private final float strokeWidth;
    private final int minSweepAngle;
    private final int maxSweepAngle;
    private ValueAnimator animator;
    private float phase;

    private CircularProgressDrawable(Builder b) {
        colors = b.colors;
        sweepSpeed = b.sweepSpeed;
        rotationSpeed = b.rotationSpeed;
        strokeWidth = b.strokeWidth;
        minSweepAngle = b.minSweepAngle;
        maxSweepAngle = b.maxSweepAngle;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(b.style == STYLE_ROUNDED ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(colors[0]);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = strokeWidth / 2f;
        arc.set(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset);
        float cycle = phase * sweepSpeed;
        int lap = (int) cycle;
        float t = cycle - lap;
        // Here the sweep rises and falls linearly with the phase and the colour below switches
        // outright at each lap; the library eases the sweep with interpolators and blends each
        // colour into the next.
        float sweep = minSweepAngle + (maxSweepAngle - minSweepAngle) * (t < 0.5f ? t * 2f : (1f - t) * 2f);
        float start = (phase * 360f * rotationSpeed) % 360f;
        paint.setColor(colors[lap % colors.length]);
        canvas.drawArc(arc, start, sweep, false, paint);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                phase += value >= last ? value - last : value + 1f - last;
                last = value;
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int[] colors = {0xFF33B5E5};
        private float sweepSpeed = 1f;
        private float rotationSpeed = 1f;
        private float strokeWidth;
        private int minSweepAngle = 20;
        private int maxSweepAngle = 300;
        private int style = STYLE_ROUNDED;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean editMode) {
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public Builder color(int color) {
            colors = new int[]{color};
            return this;
        }

        public Builder colors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder sweepSpeed(float sweepSpeed) {
            this.sweepSpeed = sweepSpeed;
            return this;
        }

        public Builder rotationSpeed(float rotationSpeed) {
            this.rotationSpeed = rotationSpeed;
            return this;
        }

        public Builder minSweepAngle(int minSweepAngle) {
            this.minSweepAngle = minSweepAngle;
            return this;
        }

        public Builder maxSweepAngle(int maxSweepAngle) {
            this.maxSweepAngle = maxSweepAngle;
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }
}
