/*
 * Draws one sticker bitmap that the user can drag, resize and rotate through a corner handle, or
 * remove through a close handle. Position is kept in offsetX/offsetY, size in scale and
 * orientation in rotateAngle. Each draw rebuilds stickerRect and contentRect from these values and
 * then places the two handle rects, so touch hit tests always use the rects from the latest
 * onDraw. onTouchEvent chooses a touchMode on ACTION_DOWN and applies moves until up or cancel.
 * setBitmap must run before the first measure, because resetPosition reads the bitmap's size.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvedor.slideshow.R;

import holder.StringValueCarrier;

import app.media.RectUtils;

public class EmoticonStickerItemView extends View {

    public interface Callback {
        void onDeleteRequested(EmoticonStickerItemView view);
    }

    private Callback callback;

    private Paint borderPaint = new Paint();

    private String path;
    private Bitmap bitmap;


    /**
     * Holds stickerRect grown by 32 px on every side and then scaled. Its centre is the pivot for
     * scaling and rotation, and its bounds are the hit area for dragging.
     */
    private RectF contentRect = new RectF();     // 用于绘制边框
    public RectF stickerRect;
    public Rect bitmapRect;

    private Bitmap closeIcon, rotateIcon;

    private Rect closeIconSrc = new Rect();
    private Rect rotateIconSrc = new Rect();
    private RectF closeIconRect = new RectF();
    private RectF rotateIconRect = new RectF();

    /**
     * 0x2 is idle, 0x3 drags the body, 0x4 drags the rotate handle and 0x5 marks a delete. UP and
     * CANCEL always return it to 0x2.
     */
    private int touchMode = 0x2; //默认，贴图本身不做处理
    public int offsetX = 0;       // (offsetX, offsetY)为贴图绘制区域的左上角坐标
    public int offsetY = 0;

    /**
     * For the body these hold the touch point; for the rotate handle they hold the handle's
     * centre.
     */
    private float lastX = 0.0f;
    private float lastY = 0.0f;

    public float rotateAngle = 0.0f;
    public float scale = 1.0f;

    private boolean firstMeasure = true;

    /**
     * lastShowHelpBox keeps the value from the previous ACTION_DOWN, so a tag is posted only when
     * the box turns on.
     */
    private boolean showHelpBox = true;
    private boolean lastShowHelpBox = true;


    public EmoticonStickerItemView(Context context) {
        super(context);

        initResources(context);
    }

    public EmoticonStickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initResources(context);
    }

    public EmoticonStickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources(context);
    }


    private void drawSticker(Canvas canvas) {


        drawStickerBitmap(canvas, offsetX, offsetY, scale, rotateAngle);
    }

    /**
     * Handle positions are recomputed even while the help box is hidden, because onTouchEvent
     * hit-tests closeIconRect and rotateIconRect. Only the border and the handle bitmaps depend on
     * showHelpBox.
     */
    private void drawControls(Canvas canvas) {

        drawSticker(canvas);


        // This is half the 60 px handle width, so each handle is centred on its corner. A
        // contentRect whose top-left is at 100,100 puts the close icon at 70,70–130,130 before
        // rotation.
        int adjust = (int) closeIconRect.width() >> 1;
        closeIconRect.offsetTo(contentRect.left - adjust, contentRect.top - adjust);
        rotateIconRect.offsetTo(contentRect.right - adjust, contentRect.bottom - adjust);

        RectUtils.rotateRect(closeIconRect, contentRect.centerX(), contentRect.centerY(), rotateAngle);
        RectUtils.rotateRect(rotateIconRect, contentRect.centerX(), contentRect.centerY(), rotateAngle);

        if (!showHelpBox) return;
        canvas.save();
        canvas.rotate(rotateAngle, contentRect.centerX(), contentRect.centerY());
        canvas.drawRoundRect(contentRect, 10, 10, borderPaint);
        canvas.restore();

        canvas.drawBitmap(closeIcon, closeIconSrc, closeIconRect, null);
        canvas.drawBitmap(rotateIcon, rotateIconSrc, rotateIconRect, null);
    }

    /**
     * The handle icons are decoded once. Each source rect covers the whole icon, and each
     * destination rect is fixed at 60×60, so the icon is scaled to that size whatever its pixel
     * size.
     */
    private void initResources(Context context) {
        closeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_close);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_rotate);
        closeIconSrc.set(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
        rotateIconSrc.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());

        closeIconRect = new RectF(0, 0, 60, 60);
        rotateIconRect = new RectF(0, 0, 60, 60);

        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.purple_200));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4.0f);
    }

    /**
     * ox,oy:偏移值
     * degrees:绕中点旋转角度
     */
    public void drawStickerBitmap(Canvas canvas, int ox, int oy, float scale, float degrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Every call rebuilds the public bitmapRect and stickerRect and the hit-test contentRect,
        // so drawing onto any canvas also moves this view's touch areas.
        bitmapRect = new Rect(0, 0, width, height);
        // The bitmap is stretched 92 px larger in each dimension. A 100×100 bitmap at offset 10,20
        // fills 10,20–202,212, and contentRect then becomes -22,-12–234,244 before scaling.
        int left = ox, top = oy, right = ox + width + 92, bottom = oy + height + 92;
        stickerRect = new RectF(left, top, right, bottom);
        contentRect.set(stickerRect.left - 32, stickerRect.top - 32, stickerRect.right + 32, stickerRect.bottom + 32);
        RectUtils.scaleRect(contentRect, scale);

        // save and restore keep the scale and rotation confined to the bitmap, so the border and
        // handles in drawControls are drawn on an untouched canvas.
        canvas.save();
        canvas.scale(scale, scale, contentRect.centerX(), contentRect.centerY());  // 缩放是内容缩放
        canvas.rotate(degrees, contentRect.centerX(), contentRect.centerY()); // 旋转
        //绘制贴纸
        canvas.drawBitmap(bitmap, bitmapRect, stickerRect, null);

        canvas.restore();
    }

    public boolean isShowHelpBox() {
        return showHelpBox;
    }

    /**
     * Centres the padded sticker (bitmap plus 92) on the point (min/2, min/2). For a 1080×1920
     * view and a 200×200 bitmap, the offsets are 540 − 146 = 394 on both axes. Angle and scale are
     * reset as well.
     */
    public void resetPosition() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        offsetX = Math.min(width, height) / 2;
        offsetY = offsetX;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        offsetX = offsetX - (w + 92) / 2;
        offsetY = offsetY - (h + 92) / 2;


        rotateAngle = 0;
        scale = 1;
    }

    /**
     * Treats the drag as moving the rotate handle's centre by (offsetX, offsetY). It compares the
     * handle's vector from contentRect's centre before and after the move: the ratio of their
     * lengths multiplies scale, and the signed angle between them is added to rotateAngle. A
     * handle at (100,0) dragged by (0,100) gives a ratio of 1.414, a cosine of 0.707 and a
     * positive cross product, so +45 degrees.
     */
    public void rotateByDrag(float offsetX, float offsetY) {
        float centerX = contentRect.centerX();
        float centerY = contentRect.centerY();

        float x1 = rotateIconRect.centerX();
        float y1 = rotateIconRect.centerY();
        float x2 = x1 + offsetX;
        float y2 = y1 + offsetY;

        x1 -= centerX;
        y1 -= centerY;
        x2 -= centerX;
        y2 -= centerY;

        float base = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float length = (float) Math.sqrt(x2 * x2 + y2 * y2);
        float currentScale = length / base;
        scale *= currentScale;
        // A step that would make contentRect narrower than 70 px is undone in full: the scale is
        // restored and the rotation is skipped.
        if (contentRect.width() * currentScale < 70) {
            scale /= currentScale;
            return;
        }

        double cosV = (x1 * x2 + y1 * y2) / (base * length);
        // Float rounding can push the cosine slightly outside [-1,1], where acos has no value.
        // Such a step keeps the new scale but applies no rotation.
        if (cosV > 1 || cosV < -1) {
            return;
        }
        // The sign of the 2D cross product picks the direction of the turn, because acos alone
        // gives only 0–180 degrees.
        float angle = (x1 * y2 - x2 * y1 > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosV));

        rotateAngle += angle;

    }


    public float getRotateAngle() {
        return rotateAngle;
    }


    /**
     * Removes the 32 px border margin from contentRect, after passing that margin through the same
     * RectUtils.scaleRect call with scale. The result is the sticker area without the padding
     * around the bitmap.
     */
    public RectF getEmoticonRect() {
        RectF realSticker = new RectF(32, 32, -32, -32);
        RectUtils.scaleRect(realSticker, scale);

        return new RectF(contentRect.left + realSticker.left, contentRect.top + realSticker.top, contentRect.right + realSticker.right, contentRect.bottom + realSticker.bottom);
    }


    public String getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }

        drawControls(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (firstMeasure) {
            firstMeasure = false;
            resetPosition();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (showHelpBox && closeIconRect.contains(x, y)) {

                    showHelpBox = false;
                    touchMode = 0x5;
                    handle = true;
                } else if (rotateIconRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = 0x4;
                    // Starting from the handle's centre rather than the finger means the first
                    // move brings the handle centre to the finger.
                    lastX = rotateIconRect.centerX();
                    lastY = rotateIconRect.centerY();
                    handle = true;
                } else if (contentRect.contains(x, y)) {

                    showHelpBox = true;
                    touchMode = 0x3;
                    lastX = x;
                    lastY = y;
                    handle = true;
                } else {
                    showHelpBox = false;
                    invalidate();
                }

                if (touchMode == 0x5) {
                    if (callback != null) {
                        callback.onDeleteRequested(this);
                    }
                }
                if (showHelpBox && !lastShowHelpBox) {
                    // The tag is cast to String, so any non-String tag fails here the first time
                    // the box is shown.
                    new StringValueCarrier((String) this.getTag()).post();   //这里发送tag；
                }
                lastShowHelpBox = showHelpBox;
                break;
            case MotionEvent.ACTION_MOVE:  //0x2：滑动阶段第一根指头在的操作。
                if (touchMode == 0x3) {
                    touchMode = 0x3;
                    float offsetX = x - lastX;
                    float offsetY = y - lastY;
                    // Only whole pixels are applied, and lastX/lastY advance by the same truncated
                    // amounts. The fractional remainder is therefore carried into the next move
                    // instead of being lost.
                    this.offsetX += (int) offsetX;
                    this.offsetY += (int) offsetY;
                    invalidate();
                    lastX += (int) offsetX;
                    lastY += (int) offsetY;
                } else if (touchMode == 0x4) {
                    touchMode = 0x4;
                    float offsetX = x - lastX;
                    float offsetY = y - lastY;
                    rotateByDrag(offsetX, offsetY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                }

                // Every MOVE is claimed, so the view keeps receiving the rest of the gesture
                // whatever the mode.
                handle = true;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0x2;
                handle = false;
                break;
        }

        return handle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;

    }

    public void setPath(String path) {
        this.path = path;
    }


    /**
     * Also syncing lastShowHelpBox means the next touch posts the tag only if it turns the box on
     * from this new state.
     */
    public void setShowHelpBox(boolean showHelpBox) {

        this.showHelpBox = showHelpBox;
        lastShowHelpBox = showHelpBox;
        invalidate();
    }
}
