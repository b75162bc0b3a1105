/*
 * Plain carrier for a file path, an id and a start and end value. Each field defaults to null or 0
 * until its setter runs, and nothing checks that end is at least start.
 */
package com.evvedor.slideshow.edit.bean;

public class GiphyTransfer {
    public int getEnd() {
        return end;
    }

    private int end;

    public String getGiphyFilePath() {
        return giphyFilePath;
    }

    private String giphyFilePath;

    public String getId() {
        return id;
    }

    private String id;

    public int getStart() {
        return start;
    }

    private int start;

    public void setEnd(int end) {
        this.end = end;
    }

    public void setGiphyFilePath(String giphyFilePath) {
        this.giphyFilePath = giphyFilePath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
