package com.evvedor.slideshow.edit.bean;

/**
 * Carries a text sticker between the text dialogs, the timeline and the preview: its id, text,
 * font asset path (typeFace), color and alpha, and the start/end time it shows in, in ms.
 */
public class TextTransfer {
    private String id;
    private String text;
    private String typeFace;
    private int textColor;
    /**
     * Boxed like TextEditModel's, null while no alpha was chosen.
     */
    private Integer textAlpha;
    private int start;
    private int end;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Integer getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(Integer textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
