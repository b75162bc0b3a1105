/*
 * Draws a grey track between the bounds, a white segment between the two thumbs and a white circle
 * at each thumb. A touch picks the nearer thumb and moves it with the finger, clamped so it never
 * passes the other one. Each move calls the five-argument listener method, and lifting or
 * cancelling calls the three-argument one once. Values map to pixels linearly across the width
 * left after padding and one thumb radius on each side, so a thumb at either bound still fits
 * whole inside the view.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with two thumbs choosing a range between the bounds given to setRange. While a thumb is
 * dragged the listener gets the thumb and the current range; when the finger lifts it gets the
 * range that was settled on.
 */
public class RangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBarThumb leftThumb = new SeekBarThumb(0);
    private final SeekBarThumb rightThumb = new SeekBarThumb(1);
    /**
     * The thumb being dragged, set on ACTION_DOWN and cleared on up or cancel. Null means no drag
     * is in progress, which both moveThumb and the up handler check.
     */
    private SeekBarThumb touchedThumb;
    private OnRangeChangedListener listener;
    private float minValue = 0;
    private float maxValue = 100;
    private float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels converted to pixels. The track strokes are a third of
        // this, and the view's natural height is twice it.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStrokeWidth(thumbRadius / 3);
        thumbPaint.setColor(Color.WHITE);
        leftThumb.value = minValue;
        rightThumb.value = maxValue;
    }

    /**
     * Sets the bounds and selects the whole range between them.
     */
    public void setRange(float min, float max) {
        minValue = min;
        // A max below min is raised to min, so setRange(5, 3) gives the bounds 5..5 with both
        // thumbs at 5.
        maxValue = max > min ? max : min;
        leftThumb.value = minValue;
        rightThumb.value = maxValue;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float valueToX(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Equal bounds give share 0 instead of dividing by zero. With a 300 px width, no padding
        // and a 10 px radius, the usable width is 280, so value 50 in 0..100 has share 0.5 and
        // lands at 10 + 140 = 150.
        float share = maxValue == minValue ? 0 : (value - minValue) / (maxValue - minValue);
        return getPaddingLeft() + thumbRadius + share * width;
    }

    private float xToValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout the usable width is not positive, so every x maps to minValue. Otherwise
        // the share is clamped to 0..1, so a finger beyond either end pins the value to that
        // bound.
        float share = width <= 0 ? 0 : (x - getPaddingLeft() - thumbRadius) / width;
        share = Math.max(0, Math.min(1, share));
        return minValue + share * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the thumb diameter plus vertical padding, and resolveSize keeps that within an
        // exact or at-most height from the parent. The width comes from the spec.
        int height = resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = valueToX(leftThumb.value);
        float right = valueToX(rightThumb.value);
        canvas.drawLine(valueToX(minValue), y, valueToX(maxValue), y, trackPaint);
        canvas.drawLine(left, y, right, y, rangePaint);
        canvas.drawCircle(left, y, thumbRadius, thumbPaint);
        canvas.drawCircle(right, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it handles none of the gesture.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the left one.
                touchedThumb = Math.abs(x - valueToX(leftThumb.value)) <= Math.abs(x - valueToX(rightThumb.value))
                        ? leftThumb : rightThumb;
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the finger at once, so a tap alone moves it.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that began with ACTION_DOWN here reports a final range. Clearing
                // the thumb first stops later moves from changing values.
                if (touchedThumb != null) {
                    touchedThumb = null;
                    if (listener != null) {
                        listener.onRangeChanged(this, leftThumb.value, rightThumb.value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (touchedThumb == null) {
            return;
        }
        float value = xToValue(x);
        // The thumbs never cross.
        if (touchedThumb == leftThumb) {
            value = Math.min(value, rightThumb.value);
        } else {
            // The right thumb stops at the left one, so the two can meet but never swap.
            value = Math.max(value, leftThumb.value);
        }
        touchedThumb.value = value;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, touchedThumb, touchedThumb.index, leftThumb.value, rightThumb.value);
        }
    }

    /**
     * One of the two thumbs: index 0 is the left (start) thumb, 1 the right (end) thumb.
     */
    public static class SeekBarThumb {
        public final int index;
        public float value;

        SeekBarThumb(int index) {
            this.index = index;
        }
    }

    public interface OnRangeChangedListener {
        /**
         * Called on every move of a thumb, with the current start and end.
         */
        void onRangeChanged(RangeSeekBar view, SeekBarThumb thumb, int thumbIndex, float min, float max);

        /**
         * Called when the finger lifts, with the range that was settled on.
         */
        void onRangeChanged(RangeSeekBar view, float min, float max);
    }
}
