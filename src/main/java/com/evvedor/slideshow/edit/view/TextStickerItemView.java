/*
 * Draws multi-line text as a sticker that the user can drag, rotate and resize by touch, with a
 * rounded border and two corner buttons while the help box is on. positionX, positionY, scale and
 * rotateAngle are the sticker's state. drawText turns them into contentRect on every frame, and
 * the touch code, rotateAndScale and the button placement all read that rect, so hit tests use the
 * box from the last draw. Edits arrive on the event bus as a TextTransferSlotHolder matched
 * against the view's String tag. A double tap posts a TextEditModelHolder with the current text
 * settings. Text must be set before the first measure, because initLayout splits it.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.TextEditModel;
import com.evvedor.slideshow.edit.bean.TextTransfer;

import java.util.ArrayList;
import java.util.List;

import app.events.EventBusHelper;

import org.greenrobot.eventbus.ThreadMode;

import holder.LabeledTimingHolder;
import holder.TextEditModelHolder;
import holder.TextTransferSlotHolder;

import app.media.MediaPaths;
import app.media.RectUtils;

public class TextStickerItemView extends View {

    /**
     * Gap in px between the text bounds and the border on each side; drawText also uses it to push
     * the first baseline down.
     */
    private final static int padding = 32;
    // 90 px on a phone's 3x screen. Held in dp, the text keeps its share of the preview on every
    // density, and the export, which scales it by the preview's width, keeps it whole.
    private final static int textSize = com.blankj.utilcode.util.ConvertUtils.dp2px(30);

    private Callback callback;
    private String text;
    private String typeFace;
    private TextPaint textPaint = new TextPaint();
    /**
     * Applied after the color in drawText; null leaves the alpha that the color gave the paint.
     */
    private Integer textAlpha;
    /**
     * Read as a color resource id and resolved in drawText; 0 means none, so the paint keeps its
     * last color (white from init, or what setTextColor set).
     */
    private int textPaintColor;
    private Paint borderPaint = new Paint();
    /**
     * Bounds of all lines, offset to the position; drawText rebuilds it on every call, and
     * getTextRect hands out this same instance.
     */
    private Rect textRect = new Rect();
    /**
     * textRect grown by padding and then scaled; the border, button placement, hit tests and
     * rotateAndScale all use it.
     */
    private RectF contentRect = new RectF();

    /**
     * Each button bitmap is drawn whole (its src rect covers the bitmap) into a 60 px square
     * centered on a corner of contentRect.
     */
    private Bitmap topLeftBitmap;
    private Rect topLeftSrcRect = new Rect();
    private RectF topLeftRect = new RectF();

    private Bitmap bottomRightBitmap;
    private Rect bottomRightSrcRect = new Rect();
    private RectF bottomRightRect = new RectF();

    // 2: idle, 3: moving, 4: rotating and scaling, 5: top-left button touched
    private int touchMode = 2;

    public int positionX = 0;
    public int positionY = 0;
    /**
     * Reference point for the next move: the finger in move mode, or the bottom-right button's
     * center when rotate/scale starts.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    public float rotateAngle = 0;
    public float scale = 1;
    private boolean firstMeasure = true;
    private boolean showHelpBox = true;
    private boolean lastShowHelpBox = true;// Save previous showHelpBlock
    private boolean helpBoxPending = true; // Block effect when UnShowHelpBlock

    /**
     * Time of the last recorded single tap; a second tap within 800 ms of it is a double tap.
     */
    private long lastTapTime;

    /**
     * Copied from lastTouch at the end of ACTION_DOWN, so the tap test at ACTION_UP measures
     * travel from that point.
     */
    private float downX;
    private float downY;

    /**
     * Refilled from text by splitTextLines on every onDraw and cleared by initLayout.
     */
    private List<String> lines = new ArrayList<>(2);

    public TextStickerItemView(Context context) {
        super(context);
        init(context);
    }

    public TextStickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Text is drawn first because drawText recomputes contentRect, which the buttons and border
     * then use. The buttons are placed and rotated even while the help box is hidden, so their hit
     * rects follow the sticker; only their drawing is skipped.
     */
    private void drawSticker(Canvas canvas) {
        drawTextAtCenter(canvas);
        // Half the button width, 30 for the 60 px buttons, so each button is centered on its
        // corner.
        int deltaOffset = (int) topLeftRect.width() >> 1;
        this.topLeftRect.offsetTo(this.contentRect.left - deltaOffset, this.contentRect.top - deltaOffset);
        this.bottomRightRect.offsetTo(this.contentRect.right - deltaOffset, this.contentRect.bottom - deltaOffset);

        RectUtils.rotateRect(topLeftRect, this.contentRect.centerX(), this.contentRect.centerY(), rotateAngle);
        RectUtils.rotateRect(bottomRightRect, this.contentRect.centerX(), this.contentRect.centerY(), rotateAngle);
        if (!showHelpBox) {
            return;
        }

        canvas.save();
        // The border is only rotated here; contentRect was already scaled in drawText, so scaling
        // the canvas as well would scale the border twice.
        canvas.rotate(rotateAngle, this.contentRect.centerX(), this.contentRect.centerY());
        canvas.drawRoundRect(this.contentRect, 10, 10, borderPaint);
        canvas.restore();

        // Drawn after restore, since the button rects were already moved through
        // RectUtils.rotateRect.
        canvas.drawBitmap(topLeftBitmap, topLeftSrcRect, topLeftRect, null);
        canvas.drawBitmap(bottomRightBitmap, bottomRightSrcRect, bottomRightRect, null);
    }

    private void drawTextAtCenter(Canvas canvas) {
        drawText(canvas, positionX, positionY, scale, rotateAngle);
    }

    private void init(Context context) {
        // Registration happens once, at construction; onDetachedFromWindow unregisters, and a
        // later attach does not register again.
        EventBusHelper.register(this);
        this.topLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_text_rotate);
        this.bottomRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_text_zoom);

        this.topLeftSrcRect.set(0, 0, topLeftBitmap.getWidth(), topLeftBitmap.getHeight());
        this.bottomRightSrcRect.set(0, 0, bottomRightBitmap.getWidth(), bottomRightBitmap.getHeight());
        // drawSticker moves these rects with offsetTo, which keeps this 60 x 60 size.
        this.topLeftRect = new RectF(0, 0, 60, 60);
        this.bottomRightRect = new RectF(0, 0, 60, 60);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_ffd62c));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4);
    }

    /**
     * Called on ACTION_UP for a short touch in move mode. helpBoxPending holds the help box state
     * from the end of the previous gesture, so if the box was hidden, the first tap only shows it
     * and is ignored here. A first counted tap stores the time. A second one within 800 ms posts
     * the text, typeface, alpha and color, with the tag as id, and leaves lastTapTime unchanged.
     */
    private void handleTap() {
        if (helpBoxPending) {
            boolean isDoubleTap = (System.currentTimeMillis() - lastTapTime) < 800;
            if (isDoubleTap) {
                TextEditModelHolder holder = new TextEditModelHolder();
                TextEditModel textEditModel = new TextEditModel();
                textEditModel.setId((String) getTag());
                textEditModel.setText(text);
                textEditModel.setTypeFace(getTypeFace());
                textEditModel.setTextAlpha(getTextAlpha());
                textEditModel.setTextColor(getTextPaintColor());
                holder.setTextEditModel(textEditModel);
                holder.post();
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Notified when the top-left button of a sticker is touched
     */
    public interface Callback {
        void onStickerSelected(TextStickerItemView item);
    }

    /**
     * @param scale        scale factor
     * @param degrees      rotate degrees
     */
    public void drawText(Canvas canvas, int argX, int argY, float scale, float degrees) {
        // lines is filled by splitTextLines, which onDraw calls just before this.
        if (MediaPaths.isEmptyList(lines)) {
            return;
        }
        Rect textRect = this.textRect;
        textRect.set(0, 0, 0, 0);
        Rect sourceTextRect = new Rect();
        if (TextUtils.isEmpty(getTypeFace()) || getTypeFace().equals("-1")) {//系统字体
            textPaint.setTypeface(null);
        } else {
            // A Typeface is created from the asset path on every draw.
            textPaint.setTypeface(Typeface.createFromAsset(SlideshowApplication.getAppContext().getAssets(), getTypeFace()));
        }

        Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
        // The font's full top-to-bottom extent, so every line, blank or not, steps by the same
        // amount.
        int lineHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            textPaint.getTextBounds(line, 0, line.length(), sourceTextRect);
            // A blank line measures zero height; giving it a full line keeps it inside the box.
            if (sourceTextRect.height() <= 0) {
                sourceTextRect.set(0, 0, 0, lineHeight);
            }
            // textRect starts empty, and each line's bounds are handed with lineHeight to
            // RectUtils.adjustRect to build the box for all lines.
            RectUtils.adjustRect(textRect, sourceTextRect, 0, lineHeight);
        }

        this.textRect.offset(argX, argY);

        // Example: text bounds (100,200)-(500,300) give a content box of (68,168)-(532,332) before
        // scaling.
        this.contentRect.set(textRect.left - padding, textRect.top - padding, textRect.right + padding, textRect.bottom + padding);

        RectUtils.scaleRect(this.contentRect, scale);

        // textPaintColor is a resource id; 0 skips this and keeps the paint's current color.
        if (getTextPaintColor() != 0) {
            textPaint.setColor(SlideshowApplication.getAppContext().getResources().getColor(getTextPaintColor()));
        }

        // Alpha is set after the color because Paint.setColor also replaces the alpha.
        if (getTextAlpha() != null) {
            textPaint.setAlpha(getTextAlpha());
        }

        canvas.save();
        // Scaling and rotating about the box center make the text grow and turn in place, matching
        // the border drawn in drawSticker.
        canvas.scale(scale, scale, this.contentRect.centerX(), this.contentRect.centerY());
        canvas.rotate(degrees, this.contentRect.centerX(), this.contentRect.centerY());

        int x = argX;
        // The first baseline sits half a line plus the padding below argY. With lineHeight 100 and
        // argY 200, it is at 282, and the next line is at 382.
        int y = argY + (lineHeight >> 1) + padding;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            canvas.drawText(line, x, y, textPaint);
            y += lineHeight;
        }
        canvas.restore();
    }

    public int getPadding() {
        return padding;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isShowHelpBox() {
        return this.showHelpBox;
    }

    /**
     * Runs on every draw, so text from setText shows up as lines. Empty text leaves lines as they
     * were, and String.split drops trailing empty lines.
     */
    protected void splitTextLines() {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        lines.clear();
        String[] array = text.split("\n");
        for (String word : array) {
            lines.add(word);
        }
    }

    public float getRotateAngle() {
        return this.rotateAngle;
    }

    public float getScale() {
        return this.scale;
    }

    public String getText() {
        return this.text;
    }

    public Integer getTextAlpha() {
        return textAlpha;
    }

    public int getTextPaintColor() {
        return this.textPaintColor;
    }

    public Rect getTextRect() {
        return this.textRect;
    }

    public String getTypeFace() {
        return this.typeFace;
    }

    /**
     * Runs once, from the first onMeasure, and centers the text on (s/2, s/2), where s is the
     * shorter measured side. Example: a 1080 x 1920 view gives 540, so a 400 x 120 text box starts
     * at positionX 340, positionY 480. It measures with the current paint, resets rotation and
     * scale, and clears lines so the next onDraw splits text again.
     */
    public void initLayout() {
        this.positionY = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        this.positionX = this.positionY;
        List<String> list = new ArrayList<>(2);
        String[] array = this.text.split("\n");
        for (String word : array) {
            list.add(word);
        }
        Rect sourceRect = new Rect();
        Rect sourceTextRect = new Rect();
        sourceRect.set(0, 0, 0, 0);
        Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
        int lineHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < list.size(); i++) {
            String line = list.get(i);
            textPaint.getTextBounds(line, 0, line.length(), sourceTextRect);
            if (sourceTextRect.height() <= 0) {
                sourceTextRect.set(0, 0, 0, lineHeight);
            }
            RectUtils.adjustRect(sourceRect, sourceTextRect, 0, lineHeight);
        }
        list.clear();
        int width = sourceRect.width();
        int height = sourceRect.height();

        this.positionX -= width / 2;
        this.positionY -= height / 2;
        this.rotateAngle = 0;
        this.scale = 1;
        lines.clear();
    }

    /**
     * @param deltaX Increment of col
     * @param deltaY Increment of row
     *                The vector produced by translation is relative to the center of the text
     */
    public void rotateAndScale(float deltaX, float deltaY) {
        // Takes the bottom-right button's center as the start point and the start plus the
        // finger's delta as the end, both as vectors from the box center. Their length ratio is
        // the scale step, and the angle between them is the rotation step.
        float startX = bottomRightRect.centerX();
        float startY = bottomRightRect.centerY();
        float endX = startX + deltaX;
        float endY = startY + deltaY;
        float centerX = this.contentRect.centerX();
        float centerY = this.contentRect.centerY();

        float startVectorX = startX - centerX;
        float startVectorY = startY - centerY;
        float endVectorX = endX - centerX;
        float endVectorY = endY - centerY;

        float startLength = (float) Math.sqrt(startVectorX * startVectorX + startVectorY * startVectorY);
        float endLength = (float) Math.sqrt(endVectorX * endVectorX + endVectorY * endVectorY);
        float scale = endLength / startLength;

        this.scale *= scale;

        // contentRect is already drawn at the old scale, so the step is undone when the box
        // width times this step's factor drops below 70.
        if (this.contentRect.width() * scale < 70.0F) {
            this.scale /= scale;
            return;
        }

        // Float rounding can push this just past ±1, where acos returns NaN, so the rotation is
        // skipped in that case.
        double cosAngle = (startVectorX * endVectorX + startVectorY * endVectorY) / (startLength * endLength);
        if (cosAngle > 1 || cosAngle < -1) {
            return;
        }

        // The cross product gives the sign; positive means clockwise on screen, since y grows
        // downward. Example: start (100,0), delta (0,100), end (100,100); scale 141.4/100 = 1.414,
        // cos 0.707, 45°, cross 10000 > 0, so +45.
        int flag = startVectorX * endVectorY - startVectorY * endVectorX > 0 ? 1 : -1;
        float angle = flag * (float) Math.toDegrees(Math.acos(cosAngle));

        rotateAngle += angle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While text is empty nothing is drawn, border and buttons included.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        splitTextLines();
        drawSticker(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initLayout needs the measured size, so it runs after super.onMeasure, and only once, so
        // later layouts keep the user's placement.
        if (this.firstMeasure) {
            this.firstMeasure = false;
            initLayout();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextEditEvent(TextTransferSlotHolder holder) {
        TextTransfer textTransfer = holder.getTextTransfer();

        // Every sticker receives each event; only the one whose tag, which must be a non-null
        // String, equals the transfer id applies it. setText schedules a redraw after 10 ms, and
        // another follows after 300 ms.
        if (!((String) this.getTag()).equals(textTransfer.getId())) {
            return;
        }

        setTypeFace(textTransfer.getTypeFace());
        setTextPaintColor(textTransfer.getTextColor());
        setTextAlpha(textTransfer.getTextAlpha());
        setText(textTransfer.getText());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 300);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The top-left button hides the box and selects the sticker only while the box
                // shows. The bottom-right button is tested even while hidden, so touching its last
                // spot still starts rotate/scale and shows the box.
                if (showHelpBox && topLeftRect.contains(touchX, touchY)) {
                    this.showHelpBox = false;
                    this.touchMode = 5;
                    handled = true;
                } else if (bottomRightRect.contains(touchX, touchY)) {
                    this.showHelpBox = true;
                    this.touchMode = 4;
                    // lastTouch starts at the button's center, not at the finger, so the first
                    // move's delta also carries the finger's offset inside the button.
                    this.lastTouchX = this.bottomRightRect.centerX();
                    this.lastTouchY = this.bottomRightRect.centerY();
                    handled = true;
                } else if (contentRect.contains(touchX, touchY)) {
                    this.showHelpBox = true;
                    // If the touch point is in the display outline, set the mode to move
                    this.touchMode = 3;
                    this.lastTouchX = touchX;
                    this.lastTouchY = touchY;
                    handled = true;
                } else {
                    // A touch outside the sticker hides the box; touchMode stays as it was until
                    // ACTION_UP resets it.
                    this.showHelpBox = false;
                    this.invalidate();
                }

                // Notify the callback when the top-left button was touched
                if (this.touchMode == 5) {
                    if (callback != null) {
                        callback.onStickerSelected(this);
                    }
                }

                // Posts the tag each time the box goes from hidden to shown.
                if (this.showHelpBox && !lastShowHelpBox) {
                    LabeledTimingHolder holder = new LabeledTimingHolder();
                    holder.setLabel((String) this.getTag());
                    holder.post();
                }

                lastShowHelpBox = showHelpBox;

                if (!showHelpBox) {// Block effect when UnShowHelpBlock
                    helpBoxPending = showHelpBox;
                }
                // For a touch outside the sticker, lastTouch still holds the previous gesture's
                // value here.
                this.downX = this.lastTouchX;
                this.downY = this.lastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch for different touch modes, do different things
                //If touchMode is move, move the object
                if (this.touchMode == 3) {
                    this.touchMode = 3;
                    float deltaX = touchX - this.lastTouchX;
                    float deltaY = touchY - this.lastTouchY;
                    this.positionX += (int) deltaX;
                    this.positionY += (int) deltaY;
                    invalidate();
                    // lastTouch moves by the same truncated amount as the position, so the
                    // fraction dropped by the int cast carries into the next move. Example: two
                    // 0.6 px moves leave the position unchanged at first, then move it 1 px.
                    this.lastTouchX += (int) deltaX;
                    this.lastTouchY += (int) deltaY;
                } else if (this.touchMode == 4) {
                    this.touchMode = 4;
                    float diffX = touchX - this.lastTouchX;
                    float diffY = touchY - this.lastTouchY;
                    this.rotateAndScale(diffX, diffY);
                    invalidate();
                    this.lastTouchX = touchX;
                    this.lastTouchY = touchY;
                }
                // Moves in idle or top-left mode are consumed too, without effect.
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch in move mode that barely moved counts as a tap
                if (this.touchMode == 3) {

                    float deltaX = Math.abs(this.lastTouchX - this.downX);
                    float deltaY = Math.abs(this.lastTouchY - this.downY);

                    // Under 9 px of travel on both axes from the down point counts as a tap.
                    if (deltaX < 9.0F && deltaY < 9.0F) {
                        handleTap();
                    }
                }

                // Set after the tap test, so handleTap sees the state from before this gesture.
                helpBoxPending = showHelpBox;

                this.touchMode = 2;
                handled = false;
                break;
        }
        return handled;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Setting all three flags together means the next down is not counted as a change from hidden
     * to shown, and a tap acts at once when the box is shown.
     */
    public void setShowHelpBox(boolean showHelpBox) {
        this.showHelpBox = showHelpBox;
        this.lastShowHelpBox = showHelpBox;
        helpBoxPending = showHelpBox;// Block effect when UnShowHelpBlock
        this.invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // The redraw happens 10 ms later; onDraw then splits the new text into lines.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 10);
    }

    public void setTextAlpha(Integer textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * Takes a color value, not a resource id; drawText overrides it whenever textPaintColor is
     * nonzero.
     */
    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        this.invalidate();
    }

    public void setTextPaintColor(int textPaintColor) {
        this.textPaintColor = textPaintColor;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }

}
