/*
 * Builds the display transform from two matrices. baseMatrix fits the drawable, centred, inside
 * the view. zoomMatrix holds the pinch zoom in view coordinates. applyMatrix composes them, base
 * first and then zoom, into displayMatrix, which is what the ImageView draws with. The base is
 * rebuilt whenever the bitmap, the display type or the view size changes; a new bitmap or display
 * type also drops the zoom, while a resize keeps it.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of the editor: the bitmap is fitted to the view and, while scaling is enabled, can be
 * zoomed with two fingers (1x to 4x).
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        FIT_TO_SCREEN
    }

    /**
     * Upper bound of the zoom factor; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private boolean scaleEnabled = true;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would have no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                zoomMatrix.getValues(values);
                float current = values[Matrix.MSCALE_X];
                // Clamps each step so the total zoom stays within [1, MAX_SCALE]. At a current
                // zoom of 3.5, a requested 1.5 is cut to 4 / 3.5 ≈ 1.14, ending at exactly 4; at a
                // current zoom of 1, a requested 0.8 becomes 1. Only MSCALE_X is read because
                // every postScale here uses equal x and y factors.
                float factor = Math.max(1f / current, Math.min(detector.getScaleFactor(), MAX_SCALE / current));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * The matrix that draws the bitmap into the view, zoom included.
     */
    public Matrix getImageViewMatrix() {
        // Returns a copy, so a caller such as RenderTask can invert it without altering the view's
        // matrix.
        return new Matrix(displayMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled) {
            // With scaling off, events get the plain ImageView handling.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // With no drawable or before layout, the base stays identity, and onSizeChanged rebuilds
        // it once a size is known. CENTER scales uniformly and centres the image: a 2000x1000
        // image in a 1000x1000 view gets scale 0.5 and a vertical offset of 250.
        if (drawable != null && getWidth() > 0 && getHeight() > 0 && displayType == DisplayType.FIT_TO_SCREEN) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so the zoom's focus points are in view
        // coordinates.
        displayMatrix.postConcat(zoomMatrix);
        setImageMatrix(displayMatrix);
    }
}
