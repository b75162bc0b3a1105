/*
 * Draws one bitmap sticker that the user can drag, rotate, scale or delete, and publishes its
 * placement and timing through holder objects. setBitmap shrinks the incoming bitmap to 70%, and
 * it must be called before the first measure, because onMeasure calls initPosition once and that
 * reads the bitmap size. Each draw rebuilds contentRect from offsetX, offsetY and scale, then
 * places the two corner handles from it. onTouchEvent hit-tests against those rects, so touch
 * handling depends on the last draw. Moves change the offsets or rotateAngle and scale; on
 * release, and 300 ms after the first draw, reportTransform sends the centre, rotation and scale
 * to a TextOverlayHolder.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;

import holder.GiphyAltHolder;
import holder.TextOverlayHolder;

import app.media.RectUtils;

public class GiphyStickerItemView extends View {
    /**
     * Sticker image, already reduced by bitmapScale in setBitmap; while it is null, onDraw draws
     * nothing.
     */
    private Bitmap stickerBitmap;
    private Paint borderPaint = new Paint();

    /**
     * Sticker bounds after scaling but before rotation, rebuilt by every drawSticker call; the
     * handles, hit-testing and the reported centre all read it.
     */
    private RectF contentRect = new RectF();

    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Rect deleteIconRect = new Rect();
    private Rect rotateIconRect = new Rect();
    /**
     * Touch targets of the two handles, 60 by 60 each, placed on the top-left and bottom-right
     * corners of contentRect and then turned by rotateAngle about its centre.
     */
    private RectF deleteHandleRect = new RectF();
    private RectF rotateHandleRect = new RectF();

    /**
     * Holds TOUCH_NONE (2) while idle; ACTION_DOWN sets 3 to drag, 4 to rotate and scale, or 5 to
     * delete.
     */
    private int touchMode = TOUCH_NONE;

    public RectF dstRect;
    public Rect srcRect;

    /**
     * Top-left corner of the unscaled sticker in view pixels; drawSticker builds dstRect from it.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    private float lastTouchX = 0;
    private float lastTouchY = 0;


    /**
     * Angle in degrees, passed to Canvas.rotate about the centre of contentRect and built up step
     * by step in rotateAndScale.
     */
    public float rotateAngle = 0;
    public float scale = 1.0f;

    /**
     * Makes onMeasure run initPosition only on the first measure pass, so later layout passes keep
     * the user's placement.
     */
    private boolean needsInit = true;
    /**
     * showHelpBox decides whether the border and handle icons are drawn; lastShowHelpBox keeps the
     * value from the previous ACTION_DOWN so a change from hidden to shown can be detected.
     */
    private boolean showHelpBox = true;
    private boolean lastShowHelpBox = true;

    /**
     * Cleared by the delayed runnable, so the initial report goes out once even if several draws
     * are scheduled before the listener is removed.
     */
    private boolean firstDraw = true;

    private DeleteListener deleteListener;
    /**
     * Time range copied into the GiphyTransfer when the sticker becomes selected; drawing never
     * reads it.
     */
    public int startTime = 0;
    public int endTime = 0;

    public String giphyFilePath;
    private GiphyBoxListener giphyBoxListener;

    public interface DeleteListener {
        void onDelete(GiphyStickerItemView view);
    }

    public interface GiphyBoxListener {
        void onHide();
    }

    public GiphyStickerItemView(Context context) {
        super(context);
        initView(context);
    }

    public GiphyStickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiphyStickerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setCallback(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public int getEndTime() {
        return this.endTime;
    }

    /**
     * Resamples with filtering to newW by newH through a scale matrix; for example 400x300 with
     * 280 and 210 gives factors 0.7 and 0.7.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, double newW, double newH) {
        float w = (float) bitmap.getWidth();
        float h = (float) bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float) (newW / w);
        float scaleH = (float) (newH / h);
        matrix.postScale(scaleW, scaleH);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
        return bitmap;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setGiphyFilePath(String filePath) {
        giphyFilePath = filePath;
    }

    public String getGiphyFilePath() {
        return giphyFilePath;
    }

    /**
     * Decodes the two handle icons, keeps their full bounds as source rects for drawBitmap, and
     * styles the border as a 4 px white anti-aliased stroke.
     */
    private void initView(Context context) {
        Resources res = context.getResources();
        this.deleteIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_delete_keyframe);
        this.rotateIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_rotate_keyframe);
        this.deleteIconRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        this.rotateIconRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        this.deleteHandleRect = new RectF(0, 0, 60, 60);
        this.rotateHandleRect = new RectF(0, 0, 60, 60);

        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4);
        // Each draw posts a runnable for 300 ms later. The first runnable to run records the drawn
        // centre and sends the initial report including width and height, then removes this
        // listener. The removal is guarded because removing through a dead observer throws.
        getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                final ViewTreeObserver.OnDrawListener self = this;
                final ViewTreeObserver observer = getViewTreeObserver();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (firstDraw) {
                            System.out.println("isFirstDraw===");
                            firstDraw = false;
                            lastCenterX = contentRect.centerX();
                            lastCenterY = contentRect.centerY();
                            reportTransform(true);
                        }
                        if (observer.isAlive()) {
                            observer.removeOnDrawListener(self);
                        }
                    }
                }, 300);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (needsInit) {
            needsInit = false;
            initPosition();
        }
    }

    /**
     * Places the sticker so its size plus one handle is centred on 70% of the smaller measured
     * side, and resets rotation and scale. For example, a 1000x800 view and a 200x100 bitmap give
     * a base of 560, so offsetX = 560 - 130 = 430 and offsetY = 560 - 80 = 480.
     */
    public void initPosition() {
        this.offsetY = offsetX = (int) (Math.min(getMeasuredWidth(), getMeasuredHeight()) * 0.7);

        int w = stickerBitmap.getWidth();
        int h = stickerBitmap.getHeight();
        // 60 is the size of a handle
        this.offsetX -= (w + 60) / 2;
        this.offsetY -= (h + 60) / 2;

        this.rotateAngle = 0;
        this.scale = 1.0f;
    }

    private void drawBody(Canvas canvas) {
        drawSticker(canvas, offsetX, offsetY, scale, rotateAngle);
    }

    /**
     * The body is drawn first because drawSticker refreshes contentRect, and the handle positions
     * are derived from it.
     */
    private void drawWithHandles(Canvas canvas) {
        drawBody(canvas);

        // Half the handle size, so each handle is centred on its corner.
        int offset = (int) deleteHandleRect.width() >> 1;
        this.deleteHandleRect.offsetTo(contentRect.left - offset, contentRect.top - offset);
        this.rotateHandleRect.offsetTo(contentRect.right - offset, contentRect.bottom - offset);
        // Handle positions are updated before the showHelpBox check, so onTouchEvent still sees
        // current handle places while the box is hidden.
        RectUtils.rotateRect(this.deleteHandleRect, contentRect.centerX(), contentRect.centerY(), this.rotateAngle);
        RectUtils.rotateRect(this.rotateHandleRect, contentRect.centerX(), contentRect.centerY(), this.rotateAngle);


        if (!showHelpBox) {
            return;
        }

        // Only the border is drawn on a rotated canvas; the handle icons are drawn without canvas
        // rotation, at positions already moved by RectUtils.
        canvas.save();
        canvas.rotate(this.rotateAngle, this.contentRect.centerX(), this.contentRect.centerY());
        canvas.drawRoundRect(this.contentRect, 10f, 10f, this.borderPaint);
        canvas.restore();

        canvas.drawBitmap(deleteIcon, deleteIconRect,
                deleteHandleRect, null);
        canvas.drawBitmap(rotateIcon, rotateIconRect,
                rotateHandleRect, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stickerBitmap == null) {
            return;
        }
        drawWithHandles(canvas);
    }

    float lastCenterX, lastCenterY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();


        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Hit order is the delete handle (only while the box is shown), then the rotate
                // handle, then the body; a touch anywhere else hides the box and keeps the result
                // from super.
                if (showHelpBox && deleteHandleRect.contains(x, y)) {
                    // Delete mode hides the box, and deleteListener is notified below; touchMode
                    // stays 5 until UP or CANCEL.
                    this.touchMode = 5;
                    handled = true;
                    showHelpBox = false;
                } else if (rotateHandleRect.contains(x, y)) {
                    this.touchMode = 4;
                    // The rotation reference is the handle centre, not the finger, so the first
                    // move is measured from that corner.
                    this.lastTouchX = rotateHandleRect.centerX();
                    this.lastTouchY = rotateHandleRect.centerY();
                    handled = true;
                    showHelpBox = true;
                } else if (contentRect.contains(x, y)) {
                    this.touchMode = 3;
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    handled = true;
                    showHelpBox = true;
                } else {
                    showHelpBox = false;
                    invalidate();
                }
                if (this.touchMode == 5 && this.deleteListener != null) {
                    this.deleteListener.onDelete(GiphyStickerItemView.this);
                }
                // Only a change from hidden to shown publishes the id (the view tag), time range
                // and file path through GiphyAltHolder; a touch while already shown publishes
                // nothing.
                if (showHelpBox && !lastShowHelpBox) {
                    GiphyTransfer giphyTransfer = new GiphyTransfer();
                    giphyTransfer.setId((String) getTag());
                    giphyTransfer.setStart(startTime);
                    giphyTransfer.setEnd(endTime);
                    giphyTransfer.setGiphyFilePath(giphyFilePath);
                    GiphyAltHolder giphyAltHolder = new GiphyAltHolder();
                    giphyAltHolder.setGiphy(giphyTransfer);
                    giphyAltHolder.apply();
                }
                lastShowHelpBox = showHelpBox;
                // Called on every hide, including delete, so setGiphyBox must have been called
                // before touches arrive.
                if (!lastShowHelpBox) {
                    giphyBoxListener.onHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are ints, so each move truncates: offsetX 100 with dx 0.6 stays 100, and
                // because lastTouchX moves to the raw finger position the 0.6 is not carried over.
                if (this.touchMode == 3) {
                    this.touchMode = 3;
                    float dx = x - this.lastTouchX;
                    float dy = y - this.lastTouchY;
                    this.offsetX = (int) (this.offsetX + dx);
                    this.offsetY = (int) (this.offsetY + dy);
                    invalidate();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                } else if (this.touchMode == 4) {
                    this.touchMode = 4;
                    float dx = x - this.lastTouchX;
                    float dy = y - this.lastTouchY;
                    rotateAndScale(dx, dy);
                    invalidate();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                }
                handled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            // On release or cancel the current centre is stored and reported without width and
            // height, and the event is returned as not handled.
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_NONE;
                lastCenterX = contentRect.centerX();
                lastCenterY = contentRect.centerY();
                reportTransform(false);
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Treats the rotate handle as moving from its centre by (dx, dy) around the centre of
     * contentRect. The ratio of the new distance to the old one multiplies scale, and the signed
     * angle between the two vectors is added to rotateAngle. For example, the handle at (100, 0)
     * from the centre moved by (0, 100) gives lengths 100 and about 141.4, so a factor of about
     * 1.414; cos is about 0.707, which is 45 degrees, and cross = 100*100 - 100*0 > 0 keeps it
     * positive.
     */
    public void rotateAndScale(float dx, float dy) {
        float cx = contentRect.centerX();
        float cy = contentRect.centerY();
        float x = rotateHandleRect.centerX();
        float y = rotateHandleRect.centerY();
        float newX = x + dx;
        float newY = y + dy;

        float h1 = x - cx;
        float v1 = y - cy;
        float h2 = newX - cx;
        float v2 = newY - cy;

        float l1 = (float) Math.sqrt(h1 * h1 + v1 * v1);
        float l2 = (float) Math.sqrt(h2 * h2 + v2 * v2);

        float scale = l2 / l1;
        this.scale *= scale;
        // If the current width times this step's factor would drop below 70 px, the step is undone
        // and no rotation is applied.
        if (contentRect.width() * scale < 70) {
            this.scale /= scale;
            return;
        }

        double cos = (h1 * h2 + v1 * v2) / (l1 * l2);
        // Rounding can push the cosine just outside [-1, 1], where acos gives NaN; such a step
        // keeps its scale change but skips rotation.
        if (cos > 1
                || cos < -1) {
            return;
        }

        float angle = (float) Math.toDegrees(Math.acos(cos));
        float cross = h1 * v2 - h2 * v1;
        int flag = cross > 0 ? 1 : -1;
        angle = flag * angle;

        this.rotateAngle += angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /**
     * Sets both flags so the next ACTION_DOWN compares against this value, then redraws.
     */
    public void setShowHelpBox(boolean isShowHelpBox) {
        this.showHelpBox = isShowHelpBox;
        this.lastShowHelpBox = isShowHelpBox;
        invalidate();
    }

    public int getStartTime() {
        return startTime;
    }

    public int getBitmapHeight() {
        if (stickerBitmap == null) {
            return 0;
        }
        return stickerBitmap.getHeight();

    }

    /**
     * Width of the reduced bitmap without the gesture scale, or 0 before setBitmap.
     */
    public int getBitmapWidth() {
        if (stickerBitmap == null) {
            return 0;
        }
        getGiphyRect();

        return stickerBitmap.getWidth();

    }

    /**
     * Factor that setBitmap applies to each incoming bitmap; changing it affects only later
     * setBitmap calls.
     */
    float bitmapScale = 0.7f;

    /**
     * Does not move the sticker; placement comes only from initPosition on the first measure.
     */
    public void setBitmap(Bitmap bitmap) {

        bitmap = scaleBitmap(bitmap, bitmap.getWidth() * bitmapScale, bitmap.getHeight() * bitmapScale);
        this.stickerBitmap = bitmap;
        invalidate();
    }

    public RectF getGiphyRect() {

        // Returns a new rect built from contentRect, so callers can change it without affecting
        // the view.
        RectF scaledRect = new RectF(0, 0, 0, 0);
        RectUtils.scaleRect(scaledRect, this.scale);
        RectF giphyRect = new RectF(contentRect.left + scaledRect.left, contentRect.top + scaledRect.top, contentRect.right + scaledRect.right, contentRect.bottom + scaledRect.bottom);

        return giphyRect;
    }

    /**
     * Idle mode; the value 2 is distinct from the active modes 3, 4 and 5.
     */
    private static final int TOUCH_NONE = 2;

    public float getOffset() {
        return 0;
    }

    public void setGiphyBox(GiphyBoxListener listener) {
        this.giphyBoxListener = listener;
    }

    /**
     * Rebuilds srcRect, dstRect and contentRect from the given position on every call, then scales
     * and rotates the canvas about the centre of contentRect before drawing the bitmap into
     * dstRect.
     */
    public void drawSticker(Canvas canvas, int x, int y, float scale, float angle) {
        int w = stickerBitmap.getWidth();
        int h = stickerBitmap.getHeight();
        srcRect = new Rect(0, 0, w, h);
        dstRect = new RectF(x, y, x + w, y + h);
        this.contentRect.set(dstRect.left - 0, dstRect.top - 0, dstRect.right + 0, dstRect.bottom + 0);
        RectUtils.scaleRect(this.contentRect, scale);


        canvas.save();
        canvas.scale(scale, scale, this.contentRect.centerX(), this.contentRect.centerY());

        canvas.rotate(angle, this.contentRect.centerX(), this.contentRect.centerY());
        canvas.drawBitmap(stickerBitmap, srcRect, dstRect, null);
        canvas.restore();
    }

    /**
     * Sends the id, rotation, scale and a top-left computed as the stored centre minus half the
     * unscaled bitmap size; width and height are sent only on the first report. For example,
     * centre (500, 400) with a 280x210 bitmap gives x 360 and y 295.
     */
    private void reportTransform(boolean isFirstDraw) {
        RectF giphyRect = getGiphyRect();
        TextOverlayHolder holder = new TextOverlayHolder();
        holder.setId((String) this.getTag());
        holder.setRotation(rotateAngle);
        holder.setScale(scale);
        if (isFirstDraw) {
            holder.setWidth(getBitmapWidth());
            holder.setHeight(getBitmapHeight());
        }
        holder.setX(lastCenterX - getBitmapWidth() / 2);
        holder.setY(lastCenterY - getBitmapHeight() / 2);
        holder.apply();
        System.out.println("movex===" + holder.getX()+", "+holder.getY());
        System.out.println("====l:" + giphyRect.left + ", t:" + giphyRect.top + ", r:" + giphyRect.right + ", b:" + giphyRect.bottom + "，ro:" + rotateAngle + ", s:" + scale + ", " + getBitmapWidth() + "x" + getBitmapHeight());
    }
}
