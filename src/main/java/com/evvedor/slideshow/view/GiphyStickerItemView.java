/*
 * Draws one GIPHY bitmap as a sticker that the user can drag, rotate and scale by touch, with a
 * white rounded frame and two corner icons while the help box is shown. Position is stored as
 * offsetX/offsetY of the unscaled bitmap; scale and rotateAngle are applied to the canvas at draw
 * time. drawBitmapAt also rebuilds stickerRect, which touch handling and icon placement read.
 * onTouchEvent uses touchMode to switch between dragging and rotating/scaling, and on release it
 * recomputes the anchor centre and publishes the state through TextOverlayHolder. Re-showing a
 * hidden help box posts a GiphyAltHolder with the sticker's id, time range and file path; the view
 * tag must be a String id.
 */
package com.evvedor.slideshow.view;

import android.content.Context;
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

import com.evvedor.slideshow.edit.bean.GiphyTransfer;

import holder.GiphyAltHolder;
import holder.TextOverlayHolder;

import app.media.RectUtils;

public class GiphyStickerItemView extends View  {

    private Paint paint = new Paint();
    private Bitmap bitmap;
    private String giphyFilePath;
    /**
     * Sticker bounds after scaling, before rotation, rebuilt on every draw. Hit tests and icon
     * placement use it, so it stays empty until the first onDraw with a bitmap.
     */
    private RectF stickerRect = new RectF();

    private Bitmap rotateIcon;
    private Bitmap scaleIcon;
    private Rect rotateIconSrcRect = new Rect();
    private Rect scaleIconSrcRect = new Rect();
    private RectF rotateIconRect = new RectF();
    /**
     * Both icon rects are replaced by 60x60 rects in init, and their positions are recomputed on
     * every draw.
     */
    private RectF scaleIconRect = new RectF();
    // 2 idle, 3 dragging, 4 rotating/scaling, 5 pressed on the top-left icon
    private int touchMode = 2;

    /**
     * Top-left corner of the unscaled bitmap in view coordinates. Scaling happens around the
     * centre, so this is not the drawn corner once scale differs from 1.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;

    public float rotateAngle = 0.0f;
    public float scale = 1.0f;
    /**
     * Makes onMeasure call initPosition only on the first measure, so later measures do not undo
     * the user's moves.
     */
    private boolean needsInit = true;
    private boolean showHelpBox = true;
    /**
     * Holds showHelpBox as it stood after the previous ACTION_DOWN, so a change from hidden to
     * shown can be detected.
     */
    private boolean lastShowHelpBox = true;
    private boolean firstDraw = true;

    /**
     * The time range, 0 to 100 by default, is only copied into GiphyAltHolder; drawing does not
     * use it.
     */
    private int startTime = 0;
    private int endTime = 100;

    /**
     * Sticker centre captured after the first draw and after each release; logState derives the
     * published position from it.
     */
    float anchorX;
    float anchorY;


    public GiphyStickerItemView(Context context) {
        super(context);
        init(context);
    }

    public GiphyStickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiphyStickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawSticker(Canvas canvas) {
        drawBitmapAt(canvas, offsetX, offsetY, scale, rotateAngle);
    }

    /**
     * setBitmap shrinks every incoming bitmap by this factor: 400x300 becomes 280x210.
     */
    float bitmapScale = 0.7f;

    private void drawControls(Canvas canvas) {
        drawSticker(canvas);

        // Half the icon width, 30 for a 60-wide icon, centres the rotate icon on the top-left
        // corner and the scale icon on the bottom-right. The rects are placed and rotated before
        // the showHelpBox check, so the icons can still be hit while they are hidden.
        int w = (int)rotateIconRect.width() >> 1;
        rotateIconRect.offsetTo(stickerRect.left - w, stickerRect.top - w);
        scaleIconRect.offsetTo(stickerRect.right - w, stickerRect.bottom - w);
        RectUtils.rotateRect(rotateIconRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);
        RectUtils.rotateRect(scaleIconRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);
        if (!showHelpBox) return;
        canvas.save();
        // Only rotation is applied to the frame here, because stickerRect already holds the scaled
        // bounds.
        canvas.rotate(rotateAngle, stickerRect.centerX(), stickerRect.centerY());
        canvas.drawRoundRect(stickerRect, 10, 10, paint);
        canvas.restore();

        canvas.drawBitmap(rotateIcon, rotateIconSrcRect, rotateIconRect, null);
        canvas.drawBitmap(scaleIcon, scaleIconSrcRect, scaleIconRect, null);
    }

    private void init(Context context) {
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), 2131689590);
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), 2131689593);
        // The source rects cover the whole icon bitmaps, so each icon is stretched into its 60x60
        // destination.
        rotateIconSrcRect.set(0,0, rotateIcon.getWidth(), rotateIcon.getHeight());
        scaleIconSrcRect.set(0,0, scaleIcon.getWidth(), scaleIcon.getHeight());

        rotateIconRect = new RectF(0, 0, 60, 60);
        scaleIconRect = new RectF(0, 0, 60, 60);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);

        // Draws post a check 300 ms later; the first check removes this listener, and firstDraw
        // keeps the anchor capture and the initial report to once.
        getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            public void onDraw() {
                final ViewTreeObserver.OnDrawListener self = this;
                final ViewTreeObserver observer = getViewTreeObserver();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (observer.isAlive()) {
                            observer.removeOnDrawListener(self);
                        }
                        if(firstDraw){
                            System.out.println("isFirstDraw===");
                            firstDraw = false;
                            // If no bitmap had been drawn by then, stickerRect is still empty and
                            // the anchor becomes (0,0).
                            anchorX = stickerRect.centerX();
                            anchorY = stickerRect.centerY();
                            logState(true);
                        }
                    }
                }, 300);

            }
        });
    }

    /**
     * Publishes rotation, scale and top-left position through TextOverlayHolder; the view tag must
     * be a String. Example: anchor (500,400) with a 280x210 bitmap gives x=360, y=295. Bitmap
     * width and height are set only when initSize is true.
     */
    private void logState(boolean initSize){
        RectF rectF = getGiphyRect();

        TextOverlayHolder textOverlayHolder = new TextOverlayHolder();
        textOverlayHolder.setId((String) this.getTag());
        textOverlayHolder.setRotation(rotateAngle);
        textOverlayHolder.setScale(scale);
        if(initSize){
            textOverlayHolder.setWidth(this.getBitmapWidth());
            textOverlayHolder.setHeight(getBitmapHeight());
        }
        // getBitmapWidth()/2 is integer division, so an odd width of 281 subtracts 140. The
        // published corner uses the unscaled size centred on the anchor.
        textOverlayHolder.setX(anchorX - getBitmapWidth()/2);
        textOverlayHolder.setY(anchorY - getBitmapHeight()/2);
        textOverlayHolder.post();

        System.out.println("movex===" + textOverlayHolder.getX() + ", " + textOverlayHolder.getY());

        System.out.println("====l:" + rectF.left + ", t:" + rectF.top + ", r:" + rectF.right + ", b:" + rectF.bottom + "\uff0cro:" + rotateAngle + ", s:" + scale + ", " + getBitmapWidth() + "x" + getBitmapHeight());
    }

    /**
     * Scale factors are the ratios of target size to source size (400 to 280 gives 0.7), and
     * filtering is turned on when the new bitmap is created.
     */
    private Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)newWidth / width, (float)newHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, (int)width, (int)height, matrix, true);
    }
    public Rect bitmapSrcRect;
    public RectF bitmapDstRect;
    /**
     * bitmapSrcRect and bitmapDstRect are recreated on every call and exposed publicly.
     * stickerRect starts as the unscaled destination and goes through RectUtils.scaleRect. The
     * canvas is then scaled and rotated about its centre, and restored afterwards so later drawing
     * is unaffected.
     */
    public void drawBitmapAt(Canvas canvas, int x, int y, float scale, float degrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        bitmapSrcRect = new Rect(0,0,width,height);
        bitmapDstRect = new RectF(x, y, x + width, y + height);
        stickerRect.set(bitmapDstRect.left, bitmapDstRect.top, bitmapDstRect.right, bitmapDstRect.bottom);

        RectUtils.scaleRect(stickerRect, scale);
        canvas.save();
        canvas.scale(scale, scale, stickerRect.centerX(), stickerRect.centerY());
        canvas.rotate(degrees, stickerRect.centerX(), stickerRect.centerY());
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect, null);
        canvas.restore();
    }

    /**
     * Both size getters return 0 while no bitmap is set, and otherwise report the size of the
     * shrunk copy, not the on-screen scaled size.
     */
    public int getBitmapHeight() {
        if (bitmap == null) return 0;
        return bitmap.getHeight();
    }

    public int getBitmapWidth() {
        if (bitmap == null) return 0;
        getGiphyRect();
        return bitmap.getWidth();
    }

    public int getEndTime() {
        return this.endTime;
    }

    public String getGiphyFilePath() {
        return giphyFilePath;
    }

    public RectF getGiphyRect() {
        RectF rect = new RectF(0,0,0,0);
        RectUtils.scaleRect(rect, scale);
        return new RectF(stickerRect.left + rect.left, stickerRect.top + rect.top,
                stickerRect.right + rect.right, stickerRect.bottom + rect.bottom);
    }

    public float getOffset() {
        return 0.0f;
    }

    public float getRotateAngle() {
        return this.rotateAngle;
    }

    public int getStartTime() {
        return this.startTime;
    }

    /**
     * Uses the smaller measured side for both axes. In a 1080x1920 view, a 280x210 bitmap gets
     * offsetX 540 - (280+60)/2 = 370 and offsetY 540 - 135 = 405; the 60 matches the icon size. A
     * bitmap must be set before the first measure.
     */
    public void initPosition() {
        offsetX = offsetY = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        int w2 = bitmap.getWidth();
        int h2 = bitmap.getHeight();
        offsetX = offsetX - (w2 + 60) / 2;
        offsetY = offsetY - (h2 + 60) / 2;
        rotateAngle = 0.0f;
        scale = 1.0f;
    }

    /**
     * Treats the scale icon centre as a handle. The vectors from the sticker centre to the handle
     * before and after the move give the scale factor as the ratio of their lengths and the
     * rotation as the angle between them. Example: a handle at (100,0) moved by (0,100) gives
     * lengths 100 and about 141.4, so scale grows by about 1.414. cos is about 0.707, so the angle
     * is 45 degrees, and the cross term 100*100 is positive, so the angle increases.
     */
    public void rotateAndScale(float dx, float dy) {
        double radians;
        float cx = stickerRect.centerX();
        float cy = stickerRect.centerY();
        float x1 = this.scaleIconRect.centerX();
        float y1 = this.scaleIconRect.centerY();
        float x2 = x1 - cx;
        float y2 = y1 - cy;
        float x = (x1 + dx) - cx;
        float y = (y1 + dy) - cy;

        float dist1 = (float) Math.sqrt((x2 * x2) + (y2 * y2));
        float dist2 = (float) Math.sqrt((x * x) + (y * y));
        float oldScale = scale;
        scale = oldScale * (dist2 / dist1);
        // refuse to shrink below the minimum size
        if (stickerRect.width() * (dist2 / dist1) < 70) {
            this.scale = scale / (dist2 / dist1);
            return;
        }
        double cos_b = ((x2 * x) + (y2 * y)) / (dist1 * dist2);
        // acos is defined only on [-1,1]. A ratio pushed outside that range by rounding skips the
        // rotation but keeps the new scale.
        if (cos_b > 1.0d || cos_b < -1.0d) {
            return;
        }
        float direction = (x2 * y) - (x * y2) > 0.0f ? 1.0f : -1.0f;
        radians = Math.acos(cos_b);
        this.rotateAngle += ((float) Math.toDegrees(radians)) * direction;
    }

    public void setBitmap(Bitmap bitmap) {
        // Stores a 0.7-scaled copy instead of the bitmap passed in; the sizes reported elsewhere
        // are those of the copy.
        this.bitmap = scaleBitmap(bitmap, bitmap.getWidth()*bitmapScale, bitmap.getHeight()*bitmapScale);
        invalidate();
    }

    public void setCallback(OnStickerActionListener callback) {
        this.callback = callback;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setGiphyFilePath(String filePath) {
        this.giphyFilePath = filePath;
    }

    public void setShowHelpBox(boolean val) {
        // Sets both flags, so the next ACTION_DOWN does not treat this as a change from hidden to
        // shown.
        showHelpBox = val;
        lastShowHelpBox = val;
        invalidate();
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        drawControls(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsInit) {
            needsInit = false;
            initPosition();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The base View's result is returned only for a press outside the sticker, the one
        // ACTION_DOWN case that leaves intercept unset. Returning false there lets the gesture
        // pass to views below.
        boolean intercept = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The corner icons are tested before the sticker body, so a press on an icon that
                // overlaps the frame is handled as that icon. Scaling starts from the icon centre,
                // not from the finger, so the first move's delta includes the finger's offset from
                // that centre.
                if (rotateIconRect.contains(x,y)) {
                    showHelpBox = false;
                    touchMode = 5;
                    intercept = true;
                } else if (scaleIconRect.contains(x,y)) {
                    showHelpBox = true;
                    touchMode = 4;
                    lastTouchX = this.scaleIconRect.centerX();
                    lastTouchY = this.scaleIconRect.centerY();
                    intercept = true;
                } else if (!stickerRect.contains(x,y)) {
                    showHelpBox = false;
                    invalidate();
                } else {
                    showHelpBox = true;
                    touchMode = 3;
                    lastTouchX = x;
                    lastTouchY = y;
                    intercept = true;
                }
                if (touchMode == 5 && callback != null) {
                    callback.onAction(this);
                }
                // Posts only on a change from hidden to shown, such as the first press on a
                // sticker after tapping elsewhere; repeated presses while the box is shown post
                // nothing.
                if(showHelpBox && !lastShowHelpBox){
                    GiphyTransfer giphyTransfer = new GiphyTransfer();
                    giphyTransfer.setId((String)this.getTag());
                    giphyTransfer.setStart(startTime);
                    giphyTransfer.setEnd(endTime);
                    giphyTransfer.setGiphyFilePath(giphyFilePath);
                    GiphyAltHolder giphyAltHolder = new GiphyAltHolder();
                    giphyAltHolder.setGiphy(giphyTransfer);
                    giphyAltHolder.post();
                }
                lastShowHelpBox = showHelpBox;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 2;
                // Every release or cancel republishes the state, even a tap without movement, but
                // without the size fields.
                anchorX = stickerRect.centerX();
                anchorY = stickerRect.centerY();
                logState(false);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int mode = this.touchMode;
                // Moves in any other mode change nothing but are still consumed.
                if (mode == 3) {
                    touchMode = 3;
                    float x_diff = x - lastTouchX;
                    float y_diff = y - lastTouchY;
                    // Each step truncates to int while lastTouchX still advances: an offset of 100
                    // plus a 0.6 step stays 100, and that fraction is lost.
                    offsetX = (int) (offsetX + x_diff);
                    offsetY = (int) (offsetY + y_diff);
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (mode == 4) {
                    touchMode = 4;
                    rotateAndScale(x - lastTouchX, y - lastTouchY);
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                }
                intercept = true;
                break;
        }
        return intercept;
    }

    private OnStickerActionListener callback;
    public interface OnStickerActionListener {
        void onAction(GiphyStickerItemView item);
    }
}
