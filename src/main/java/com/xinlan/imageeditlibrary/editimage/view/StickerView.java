/*
 * Keeps stickers in a map in insertion order, keyed by an increasing id, and draws them in that
 * order, so the last one added lies on top. onTouchEvent picks the topmost sticker under the
 * finger on ACTION_DOWN. Single-finger moves then shift that sticker's matrix by the change since
 * the last recorded point. The ScaleGestureDetector sees every event first and scales the same
 * sticker about the pinch focus. The selected sticker is shared by both paths and is cleared on
 * up, on cancel and by clear().
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Layer over the edited image that holds the stickers being placed. A sticker is moved with one
 * finger and resized with two; later stickers are drawn on top.
 */
public class StickerView extends View {
    /**
     * Insertion order is both the drawing order and, walked backwards, the hit-test order.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * Last id handed out; the pre-increment in addBitmap makes the first id 1, and ids keep
     * counting after clear().
     */
    private int nextId;
    /**
     * Sticker the current gesture started on, or null when the press missed every sticker; both
     * the drag and the pinch paths act only on it.
     */
    private StickerItem touched;
    /**
     * Pointer position at the previous event; a move from (100, 50) to (110, 45) shifts the
     * sticker by (10, -5).
     */
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaling about the focus point keeps the spot under the fingers in place; returning true
        // lets the detector take the next factor relative to this event.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (touched != null) {
                    touched.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                return true;
            }
        });
    }

    public void addBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Size and position come from the view's current size; before layout the width is 0 and
        // StickerItem falls back to a scale of 1.
        bank.put(++nextId, new StickerItem(bitmap, getWidth(), getHeight()));
        invalidate();
    }

    public void clear() {
        bank.clear();
        touched = null;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch on every event, the down included, so a pinch that begins on a
        // sticker is tracked from its start.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // A LinkedHashMap cannot be walked backwards, so its values are copied and scanned
                // from the end; overlapping stickers resolve to the one drawn last.
                List<StickerItem> items = new ArrayList<>(bank.values());
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(event.getX(), event.getY())) {
                        touched = items.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning false on a down that hit nothing means this view gets no further
                // events of that gesture.
                return touched != null;
            case MotionEvent.ACTION_MOVE:
                // With two fingers down only the scale detector acts, so a pinch does not also
                // drag.
                if (touched != null && event.getPointerCount() == 1) {
                    touched.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return touched != null;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking restarts from the finger that stays, so
                // the next move does not jump by the gap between the fingers: if pointer 0 lifts,
                // pointer 1 is used, otherwise pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return touched != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                return true;
            default:
                return touched != null;
        }
    }
}
