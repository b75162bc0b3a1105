/*
 * Draws the source bitmap at the canvas origin after running an ordered list of animation steps.
 * Each step interpolates linearly from a start value at progress 0 to an end value at progress 1.
 * The add methods keep at most one fade, one scale and one translate step by removing the earlier
 * step of that kind and appending the new one; the float and int translates share a single slot.
 * drawFrame brackets the steps and the draw with canvas save and restore. The fade step instead
 * writes alpha into the shared paint, which keeps it afterwards.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import source.BitmapSource;

public class AnimationComposer extends BaseCanvasProcessor {

    /**
     * Shared with FadeStep, which sets its alpha each frame; without a fade step it keeps the
     * default opaque alpha.
     */
    private Paint paint;
    /**
     * Steps run in insertion order, and replacing a step also moves it to the end, which changes
     * how the canvas transforms compose.
     */
    private List<Step> steps;

    /**
     * Implementations change either the canvas matrix or the shared paint; a progress outside 0..1
     * extrapolates past the end values.
     */
    public interface Step {

        void apply(Canvas canvas, float progress);
    }

    private FadeStep fadeStep;
    private ScaleStep scaleStep;
    private TranslateIntStep translateIntStep;
    private TranslateStep translateStep;

    public AnimationComposer(BitmapSource bitmapSource) {
        super(bitmapSource);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        steps = new ArrayList<>();
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {
        // Restored below so the steps' translate and scale do not carry into the next frame or
        // later drawing on this canvas.
        int saveCount = canvas.save();
        // Each canvas transform is concatenated onto the ones before it, so the first added step
        // acts outermost: translate then scale moves the scaled image, while scale then translate
        // scales the offset too.
        for (Step step: steps) {
            step.apply(canvas, progress);
        }
        Bitmap bitmap = getBitmap();
        // With no bitmap the steps still run, so a fade still updates the paint, but nothing is
        // drawn.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Animates the alpha property of the bitmap.
     * See {@link Paint#setAlpha(int)}
     * @param from alpha from
     * @param to alpha to
     */
    public void addFade(float from, float to) {
        if (fadeStep != null) {
            steps.remove(fadeStep);
        }
        fadeStep = new FadeStep();
        fadeStep.setRange(from, to);
        steps.add(fadeStep);
    }

    /**
     * Animates the scale of the bitmap.
     * See {@link Canvas#scale(float, float, float, float)}
     * @param from scale from
     * @param to scale to
     */
    public void addScale(float from, float to) {
        if (scaleStep != null) {
            steps.remove(scaleStep);
        }
        scaleStep = new ScaleStep();
        scaleStep.setRange(from, to);
        steps.add(scaleStep);
    }

    /**
     * Animates the translate of the scene.
     * See {@link Canvas#translate(float, float)}.
     * @param xFrom relative x from
     * @param yFrom relative y from
     * @param xTo relative x to
     * @param yTo relative y to
     */
    public void addTranslate(float xFrom, float yFrom, float xTo, float yTo) {
        // Either translate variant removes both, so only one translate applies per frame.
        if (translateStep != null) {
            steps.remove(translateStep);
        }
        if (translateIntStep != null) {
            steps.remove(translateIntStep);
        }
        translateStep = new TranslateStep();
        translateStep.setValues(xFrom, yFrom, xTo, yTo);
        steps.add(translateStep);
    }

    /**
     * Animates the translate of the scene.
     * See {@link Canvas#translate(float, float)}.
     * @param xFrom x from
     * @param yFrom y from
     * @param xTo x to
     * @param yTo y to
     */
    public void addTranslateInt(int xFrom, int yFrom, int xTo, int yTo) {

        if (translateIntStep != null) {
            steps.remove(translateIntStep);
        }
        if (translateStep != null) {
            steps.remove(translateStep);
        }
        translateIntStep = new TranslateIntStep();
        translateIntStep.setValues(xFrom, yFrom, xTo, yTo);
        steps.add(translateIntStep);
    }

    /**
     * Offsets are in pixels: from (0, 0) to (100, -40) at progress 0.25 translates by (25, -10).
     */
    public class TranslateIntStep implements Step {

        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        @Override
        public void apply(Canvas canvas, float progress) {
            float x = fromX + (toX - fromX) * progress;
            float y = fromY + (toY - fromY) * progress;
            canvas.translate(x, y);
        }

        public void setValues(int fromX, int fromY, int toX, int toY) {
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public class FadeStep implements Step {

        private float from;
        private float to;

        @Override
        public void apply(Canvas canvas, float progress) {
            float alpha = from + (to - from) * progress;
            // Alpha is a 0..1 fraction scaled to 0..255 and truncated: fading 0 to 1 at progress
            // 0.5 gives 127.5, set as 127.
            paint.setAlpha((int) (alpha * 255));
        }

        public void setRange(float from, float to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Offsets are fractions of getWidth() on both axes: with width 1080, x from 0 to -1 at
     * progress 0.5 moves -540 pixels.
     */
    public class TranslateStep implements Step {

        private float fromX;
        private float fromY;
        private float toX;
        private float toY;

        @Override
        public void apply(Canvas canvas, float progress) {
            int width = getWidth();
            float x = fromX + (toX - fromX) * progress;
            float y = fromY + (toY - fromY) * progress;
            canvas.translate(x * width, y * width);
        }

        public void setValues(float fromX, float fromY, float toX, float toY) {
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Pivot fractions are multiplied by getWidth() and getHeight(): with 1000 by 800 and pivots
     * 0.5, scaling 1.0 to 1.2 at progress 0.5 gives 1.1 about (500, 400).
     */
    public class ScaleStep implements Step {

        private float from;
        private float to;
        private float pivotX;
        private float pivotY;

        @Override
        public void apply(Canvas canvas, float progress) {
            int centerX = getWidth();
            int centerY = getHeight();
            float scale = from + (to - from) * progress;
            canvas.scale(scale, scale, centerX * pivotX, centerY * pivotY);
        }

        public void setRange(float from, float to) {
            setValues(from, to, 0.5f, 0.5f);
        }

        public void setValues(float from, float to, float pivotX, float pivotY) {
            this.from = from;
            this.to = to;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }
    }
}
