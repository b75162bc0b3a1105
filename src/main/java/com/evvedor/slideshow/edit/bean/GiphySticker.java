/*
 * Mutable record of one animated sticker placed on the output: a file path, a public id, four edge
 * coordinates, a rotation, and a start and end time. The setters do no validation. The duration is
 * derived from the two times.
 */
package com.evvedor.slideshow.edit.bean;

public class GiphySticker {
    private String path;
    private int bottom, top, left, right;
    private int startTime;
    private int endTime;
    /**
     * Public with no accessors. It is null until assigned.
     */
    public String id;
    private float rotate;

    public int getBottom() {
        return bottom;
    }

    /**
     * Returns end minus start. For example, start 2000 and end 5000 give 3000, and the result is
     * negative if end precedes start.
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
