/*
 * One native ad configuration group: a platform type, its ordered AdEntity list, and a display
 * height and style type for callers to read.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;
import java.util.List;

public class NativeEntity implements Serializable {
    private static final long serialVersionUID = 1293246569415727253L;

    private String type;
    private List<AdEntity> list;
    private int height;
    private int styleType;

    public int getHeight() {
        return height;
    }

    public List<AdEntity> getAdList() {
        return list;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getType() {
        return type;
    }
}
