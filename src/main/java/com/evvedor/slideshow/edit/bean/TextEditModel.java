/*
 * Serializable snapshot of a text edit: the text, its colour, an optional alpha, a typeface name,
 * an id, and public start and end values.
 */
package com.evvedor.slideshow.edit.bean;

import java.io.Serializable;

public class TextEditModel implements Serializable {

    /**
     * The fixed id keeps previously serialized instances readable through compatible field
     * changes. Changing it makes older data fail to deserialize.
     */
    private static final long serialVersionUID = -9217247318876866423L;
    private String text;
    private int textColor;
    /**
     * Boxed, so it can be null when no alpha was set. Unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer textAlpha;
    private String typeFace;
    private String id;

    /**
     * Public with no accessors. Both default to 0.
     */
    public int start, end;


    public String getId() {
        return id;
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

    public String getTypeFace() {
        return typeFace;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }
}
