/*
 * Mutable record of one image sticker placed on the output: a file path, four edge coordinates, a
 * rotation, and a start and end time. The setters do no validation. The only derived value is the
 * duration.
 */
package com.evvedor.slideshow.edit.bean;

public class EmoticonSticker {
    private String path;
    /**
     * The edges are stored independently, and nothing checks that left <= right or top <= bottom.
     */
    private int bottom, top, left, right;
    private int startTime;
    private int endTime;
    private float rotate;

    public int getBottom() {
        return bottom;
    }

    /**
     * The duration is end minus start, in whatever unit the callers use. For example, start 1000
     * and end 3500 give 2500. If end is earlier than start, the result is negative.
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

    public String getPath() {
        return path;
    }

    public int getRight() {
        return right;
    }

    public float getRotate() {
        return rotate;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTop() {
        return top;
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

    public void setPath(String path) {
        this.path = path;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
