/*
 * Draws one multi-line text sticker that the user can drag, rotate and scale inside a rounded
 * border, with a delete icon on the top-left corner and a rotate icon on the bottom-right. The
 * first measure runs layoutText, which centers the text in the view. Each draw re-splits the text,
 * and drawTextLines recomputes textRect and borderRect, which drawControls then uses to place the
 * icons. onTouchEvent hit-tests against the rects from the last draw, and the mode it picks on
 * ACTION_DOWN decides whether later moves shift offsetX and offsetY or feed scaleAndRotate. A
 * still tap on a selected sticker opens a TextDialog to edit the text, and a tap on the delete
 * icon hands the view to SelectListener.
 */
package com.evvedor.slideshow.ptv.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.TextDialog;

import java.util.ArrayList;
import java.util.List;

import holder.LabeledTimingHolder;

import app.media.MediaPaths;
import app.media.RectUtils;

public class TextStickerItemView extends View {
  /**
   * Null or empty until set; onDraw draws nothing in that case.
   */
  private String text;
  /**
   * Rebuilt from text on every draw by splitText; drawTextLines draws nothing while it is empty.
   */
  private List<String> lines;
  private int textColor;

  private TextPaint textPaint = new TextPaint();
  private Paint borderPaint = new Paint();
  /**
   * textRect is the union of the line bounds, shifted by the offsets but neither scaled nor
   * rotated; borderRect is textRect grown by PADDING and then scaled about its center.
   */
  private Rect textRect = new Rect();
  private RectF borderRect = new RectF();

  private Bitmap topLeftIcon;
  private Bitmap bottomRightIcon;
  private Rect topLeftIconSource = new Rect();
  private Rect bottomRightIconSource = new Rect();
  private RectF topLeftIconRect = new RectF();
  private RectF bottomRightIconRect = new RectF();

  // Touch interaction modes
  private static final int MODE_MOVE = 3, MODE_ROTATE = 4, MODE_DELETE = 5, MODE_NONE = 2;
  private int touchMode = MODE_NONE;

  // Space between the text and its border
  private static final int PADDING = 32;
  // 90 px on a phone's 3x screen. Held in dp, the text keeps its share of the preview on every
  // density, and the export, which scales it by the preview's width, keeps it whole.
  private static final int TEXT_SIZE = com.blankj.utilcode.util.ConvertUtils.dp2px(30);

  // text x y offset
  public int offsetX = 0;
  public int offsetY = 0;

  // 上次的位置
  private float lastX = 0, lastY = 0;
  private float downX, downY;

  // Rotation and scale of the text
  public float rotateAngle = 0.0f;
  public float scale = 1.0f;
  /**
   * Makes layoutText run only on the first measure, so later layout passes keep the user's
   * position, angle and scale.
   */
  private boolean needsInit = true;
  private boolean showHelpBox = true;
  /**
   * Holds showHelpBox as it stood after the last ACTION_DOWN, so a touch that reselects a hidden
   * sticker can be told apart.
   */
  private boolean prevShowHelpBox = true;
  // 标记当前操作是否为编辑文字，如果showHelpBox从false到true的时候是不能编辑的
  private boolean canEdit = true;
  private SelectListener callback;

  private int startTime = 0;
  private int endTime = 100;

  public TextStickerItemView(Context context) {
    super(context);
    init(context);
  }

  public TextStickerItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TextStickerItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Both icons are decoded once per view; the source rects cover each whole bitmap, and the 60 by
   * 60 px target rects are moved on each draw.
   */
  private void init(Context context) {
    topLeftIcon =
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.videotemplate_icon_delete);
    bottomRightIcon =
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.videotemplate_icon_rotate);
    topLeftIconSource.set(0, 0, topLeftIcon.getWidth(), topLeftIcon.getHeight());
    bottomRightIconSource.set(0, 0, bottomRightIcon.getWidth(), bottomRightIcon.getHeight());

    topLeftIconRect = new RectF(0, 0, 60, 60);
    bottomRightIconRect = new RectF(0, 0, 60, 60);

    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(TEXT_SIZE);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.LEFT);

    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setStrokeWidth(4);
    lines = new ArrayList<>(2);
  }

  /**
   * The icon rects are moved before the early return, so they follow the text even while the box
   * is hidden, and ACTION_DOWN still hit-tests them.
   */
  private void drawControls(Canvas canvas) {
    drawContent(canvas);

    // Compute the control icons' bounding rects
    final int padding = (int) (topLeftIconRect.width()) >> 1;
    topLeftIconRect.offsetTo(borderRect.left - padding, borderRect.top - padding);
    bottomRightIconRect.offsetTo(borderRect.right - padding, borderRect.bottom - padding);
    // Given the same pivot and rotateAngle that the canvas uses below for the border.
    RectUtils.rotateRect(topLeftIconRect, borderRect.centerX(), borderRect.centerY(), rotateAngle);
    RectUtils.rotateRect(bottomRightIconRect, borderRect.centerX(), borderRect.centerY(), rotateAngle);
    if (!showHelpBox) return;

    canvas.save();
    // Only rotation is applied here, because borderRect is already scaled.
    canvas.rotate(rotateAngle, borderRect.centerX(), borderRect.centerY());
    canvas.drawRoundRect(borderRect, 10, 10, borderPaint);
    canvas.restore();

    // Draw the control icons
    canvas.drawBitmap(topLeftIcon, topLeftIconSource, topLeftIconRect, null);
    canvas.drawBitmap(bottomRightIcon, bottomRightIconSource, bottomRightIconRect, null);
  }

  private void drawContent(Canvas canvas) {
    // Draw the text
    drawTextLines(canvas, offsetX, offsetY, scale, rotateAngle);
  }

  /**
   * Each call overwrites textRect and borderRect, which touch handling, getTextRect and
   * drawControls read afterwards.
   */
  public void drawTextLines(
      Canvas canvas, int offsetX, int offsetY, float scale, float rotation) {
    if (MediaPaths.isEmptyList(lines)) {
      return;
    }

    textRect.set(0, 0, 0, 0);
    Rect lineBound = new Rect();
    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
    // Line pitch from the font extremes; for example, top -80 and bottom 20 give 100.
    int fontHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
    for (int i = 0, lineCount = lines.size(); i < lineCount; i++) {
      String line = lines.get(i);
      textPaint.getTextBounds(line, 0, line.length(), lineBound);
      // A blank line measures with zero height, so it is given fontHeight to keep its row.
      if (lineBound.height() <= 0) {
        lineBound.set(0, 0, 0, fontHeight);
      }
      RectUtils.adjustRect(textRect, lineBound, 0, fontHeight);
    }
    textRect.offset(offsetX, offsetY);

    borderRect.set(
        textRect.left - PADDING,
        textRect.top - PADDING,
        textRect.right + PADDING,
        textRect.bottom + PADDING);

    // Only the border is scaled here; the text is scaled by the canvas below, around the same
    // center.
    RectUtils.scaleRect(borderRect, scale);
    canvas.save();

    canvas.scale(scale, scale, borderRect.centerX(), borderRect.centerY());
    canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
    // The first baseline sits half a line plus PADDING below offsetY; with fontHeight 100 that is
    // offsetY + 82.
    int deltaY = (fontHeight >> 1) + PADDING;
    int drawX = offsetX;
    int drawY = offsetY + deltaY;
    for (int i = 0, lineCount = lines.size(); i < lineCount; i++) {
      String line = lines.get(i);
      canvas.drawText(line, drawX, drawY, textPaint);
      drawY += fontHeight; // 换行
    }

    canvas.restore();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (TextUtils.isEmpty(text)) return;

    // Splitting on every draw lets text replaced by the dialog show on the next invalidate.
    splitText();
    drawControls(canvas);
  }

  protected void splitText() {
    if (TextUtils.isEmpty(text)) return;

    // Cleared first so lines don't pile up across draws.
    lines.clear();
    // String.split drops trailing empty strings, so "a\n" gives one line, not two.
    String[] textLines = text.split("\n");
    for (String line : textLines) {
      lines.add(line);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(needsInit){
      needsInit = false;
      layoutText();
    }
  }

  public void layoutText() {
    // Starts at the center of the smaller measured side (a 1080x1920 view gives 540, 540), then
    // moves back by half the content size so the text block is centered.
    offsetX = offsetY = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
    List<String> textLines = new ArrayList<String>(2);
    String[] lines = text.split("\n");
    for (String line : lines) {
      textLines.add(line);
    }

    Rect contentRect = new Rect();
    contentRect.set(0, 0, 0, 0);
    Rect textBounds = new Rect();
    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
    int fontHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
    for (int i = 0, lineCount = textLines.size(); i < lineCount; i++) {
      String text = textLines.get(i);
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      if (textBounds.height() <= 0) {
        textBounds.set(0, 0, 0, fontHeight);
      }
      RectUtils.adjustRect(contentRect, textBounds, 0, fontHeight);
    }
    textLines.clear();

    int width = contentRect.width();
    int height = contentRect.height();
    // For content 400 by 100, the offsets become 340 and 490.
    offsetX -= width / 2;
    offsetY -= height / 2;
    rotateAngle = 0.0f;
    scale = 1.0f;
    // The local array shadows the field here, hence this.lines; onDraw fills the field again.
    this.lines.clear();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = super.onTouchEvent(event);

    float x = event.getX();
    float y = event.getY();
    int actionEvent = event.getAction();

    switch (actionEvent) {
      case MotionEvent.ACTION_DOWN:
        // Hit-test order matters because the icons overlap the border's corners: delete first,
        // then rotate, then outside the border, then inside it.
        if (topLeftIconRect.contains(x, y)) {
          // Remove this text from the frame
          showHelpBox = true;
          touchMode = MODE_DELETE;
          result = true;
        } else if (bottomRightIconRect.contains(x, y)) {
          // Start rotating
          showHelpBox = true;
          touchMode = MODE_ROTATE;
          // Anchored at the icon center rather than the touch point, so scaleAndRotate measures
          // each drag from where the icon sits.
          lastX = bottomRightIconRect.centerX();
          lastY = bottomRightIconRect.centerY();
          result = true;
        } else if (!borderRect.contains(x, y)) {
          showHelpBox = false;
          invalidate();
        } else {
          // Start moving the text position
          showHelpBox = true;
          touchMode = MODE_MOVE;
          lastX = x;
          lastY = y;
          result = true;
        }

        if (touchMode == MODE_DELETE) {
          if (callback != null) {
            // The callback only receives the view; any removal is left to it.
            callback.onSelected(this);
          }
        }

        // Reselecting a sticker whose box was hidden posts its record.
        if(showHelpBox && !prevShowHelpBox){
          recordText();
        }
        prevShowHelpBox = showHelpBox;
        // Clearing canEdit on deselect means the tap that reselects cannot open the editor.
        if(!showHelpBox) canEdit = showHelpBox;

        // In rotate mode these hold the icon center, not the touch point.
        downX = lastX;
        downY = lastY;
        break;

      case MotionEvent.ACTION_MOVE:
        // Move this text
        if (touchMode == MODE_MOVE) {
          touchMode = MODE_MOVE;
          float deltaX = x - lastX;
          float deltaY = y - lastY;
          // The offsets are ints, so the compound assignment truncates: 100 + 0.6 stays 100, and
          // because lastX still moves on, sub-pixel drags are lost.
          offsetX += deltaX;
          offsetY += deltaY;

          invalidate();
          lastX = x;
          lastY = y;
        } else if (touchMode == MODE_ROTATE) {
          // rotate and scale the text
          touchMode = MODE_ROTATE;
          float deltaX = x - lastX;
          float deltaY = y - lastY;
          scaleAndRotate(deltaX, deltaY);

          invalidate();
          lastX = x;
          lastY = y;
        }

        result = true;
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Stop moving and rotating
        if (touchMode == MODE_MOVE) {
          // Travel is measured to the last move position, not to the UP coordinates, and under 9
          // px on both axes counts as a tap.
          float ux = lastX;
          float uy = lastY;
          float offsetX = Math.abs(ux - downX);
          float offsetY = Math.abs(uy - downY);
          if(offsetX < 9 && offsetY < 9){
            openTextDialog();
          }
        }

        // Set after the tap check, so the tap that reselects a sticker doesn't open the editor,
        // but the next tap does.
        canEdit = showHelpBox;

        touchMode = MODE_NONE;
        result = false;
        break;
    }

    return result;
  }

  /**
   * The editor only replaces the text and leaves color and transform as they are; a null result is
   * ignored.
   */
  private void openTextDialog(){
    if(canEdit){
      TextDialog dialog = new TextDialog(getContext());
      dialog.setText(text);
      dialog.setOnTextReadyListener(new TextDialog.OnTextReadyListener() {
        @Override public void onTextReady(TextTransfer info) {
          if(info != null){
            text = info.getText();
            invalidate();
          }
        }
      });
      dialog.show();
    }
  }

  /**
   * Compares the vector from the border center to the rotate icon before and after adding the
   * drag, using the length ratio for scale and the signed angle between them for rotation.
   * Example: icon at (100, 0) from the center, drag (0, 100): lengths 100 and 141.4 give scale
   * ×1.414, cosine 0.707 gives 45°, and the cross product 10000 > 0 makes it +45.
   */
  public void scaleAndRotate(float dx, float dy) {
    float centerX0 = borderRect.centerX();
    float centerY0 = borderRect.centerY();
    float centerX = bottomRightIconRect.centerX();
    float centerY = bottomRightIconRect.centerY();
    float x0 = centerX - centerX0;
    float y0 = centerY - centerY0;
    float x1 = centerX + dx - centerX0;
    float y1 = centerY + dy - centerY0;
    float distance0 = (float) Math.sqrt(x0 * x0 + y0 * y0);
    float distance1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
    float scale = distance1 / distance0;
    this.scale *= scale;
    // A step that would shrink the border below 70 px wide is undone, and rotation is skipped with
    // it.
    if(borderRect.width() * scale < 70){
      this.scale /= scale;
      return;
    }
    // angle = cos<0, 0'> = (<x0, x1> + <y0, y1>) / (d0 * d1)
    // direction = sign(x0 * y1 - x1 * y0)
    // rotate += angle * direction
    double cosValue = (x0 * x1 + y0 * y1) / (distance0 * distance1);
    // Rounding can push the cosine just past ±1, where acos returns NaN, so rotation is skipped
    // while the scale is kept.
    if (cosValue > 1.0 || cosValue < -1.0) {
      return;
    }
    float angle = (float) Math.toDegrees(Math.acos(cosValue));
    float direction = (x0 * y1 - x1 * y0) > 0.0f ? 1.0f : -1.0f;
    angle *= direction;
    rotateAngle += angle;
  }

  public void setCallback(SelectListener cb){
    callback = cb;
  }

  /**
   * Marks the box shown and posts a LabeledTimingHolder labeled with the view's tag, which must be
   * a String or null for the cast.
   */
  public void recordText() {
    showHelpBox = true;
    prevShowHelpBox = true;
    LabeledTimingHolder sticker = new LabeledTimingHolder();
    sticker.setLabel((String) getTag());
    sticker.setStartTime(textColor);
    sticker.setEndTime(startTime);
    sticker.setDuration(endTime);
    sticker.post();
  }

  /**
   * The position is kept, because layoutText is not run again.
   */
  public void setTextAndColor(String text, int color) {
    this.text = text;
    this.textColor = color;

    textPaint.setColor(textColor);
    invalidate();
  }

  public void setTextColor(int color){
    this.textColor = color;

    textPaint.setColor(textColor);
    invalidate();
  }

  /**
   * Keeps all three flags in step, so showing the box this way posts no record and allows editing
   * on the first tap.
   */
  public void setShowHelpBox(boolean bShowHelpBox) {
    showHelpBox = bShowHelpBox;
    prevShowHelpBox = showHelpBox;
    canEdit = showHelpBox;
    invalidate();
  }

  public void setStartTime(int startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(int endTime) {
    this.endTime = endTime;
  }

  public boolean isShowHelpBox() {
    return showHelpBox;
  }

  public int getTextColor() {
    return textColor;
  }

  /**
   * Returns the live rect, which every draw rewrites.
   */
  public Rect getTextRect() {
    return textRect;
  }

  public float getRotateAngle() {
    return rotateAngle;
  }

  public float getScale() {
    return scale;
  }

  public int getStartTime() {
    return startTime;
  }

  public int getEndTime() {
    return endTime;
  }

  public String getText() {
    return text;
  }

  /**
   * Same value as PADDING.
   */
  public int getPadding() {
    return 32;
  }

  public int getTextSize() {
    return TEXT_SIZE;
  }

  /**
   * Called only when a touch lands on the delete icon.
   */
  public interface SelectListener{
    public void onSelected(TextStickerItemView view);
  }
}
