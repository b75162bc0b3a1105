/*
 * Mutable record of one text sticker placed on the output: four edges, padding, rotation, scale,
 * the text and its styling, and a start and end time. Every field is stored independently, with no
 * validation. The only derived value is the duration.
 */
package com.evvedor.slideshow.edit.bean;

public class TextSticker {
    /**
     * The edges are plain ints, and nothing enforces left <= right or top <= bottom.
     */
    private int bottom, top, left, right;
    private int padding;
    private float rotate;
    /**
     * A float field starts at 0.0f, so a caller that multiplies by an unset scale gets zero.
     */
    private float scale;
    private String text;
    /**
     * textColor and textPaintColor are separate fields, and setting one leaves the other
     * unchanged.
     */
    private int textColor;
    /**
     * Public with no accessors, and null until assigned.
     */
    public String id;
    /**
     * Boxed, so null means no alpha was set. Unboxing null into an int throws
     * NullPointerException.
     */
    private Integer textAlpha;
    private String typeFace;
    private int startTime;
    private int endTime;

    private int textPaintColor;

    private int textSize;

    public int getBottom() {
        return bottom;
    }

    /**
     * The duration is end minus start. For example, start 500 and end 4500 give 4000, and it is
     * negative when end precedes start.
     */
    public int getDuration() {
        return endTime - startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getLeft() {
        return left;
    }

    public int getPadding() {
        return padding;
    }

    public int getRight() {
        return right;
    }

    public float getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public Integer getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextPaintColor() {
        return textPaintColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTop() {
        return top;
    }

    public String getTypeFace() {
        return typeFace;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlpha(Integer textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextPaintColor(int textPaintColor) {
        this.textPaintColor = textPaintColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }
}
