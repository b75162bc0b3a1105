/*
 * Holds one photo's identity, file path, selection flag, size and several bitmaps, and can be
 * serialized and copied. Equality depends only on the id, and clone produces a shallow copy that
 * shares every bitmap and string with the original.
 */
package com.evvedor.slideshow.photo.bean;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Bean de una foto
 *
 */
public class Photo implements Serializable, Cloneable {

    private String id;
    private String path;
    private boolean selected = false;
    private Bitmap bitmap;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    private Bitmap filterBitmap;
    private int width;
    private int height;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Reached only when obj is a non-null Photo, so a photo compared with itself is equal even
        // when its id is null or empty.
        if (this == obj) {
            return true;
        }
        Photo photo = (Photo) obj;
        // Two distinct instances are equal only when both ids are non-null, non-empty and match
        // ignoring case. For example, ids "A1" and "a1" are equal, while two photos with empty ids
        // are not.
        return getId() != null && photo.getId() != null &&
                !getId().isEmpty() && !photo.getId().isEmpty() &&
                getId().equalsIgnoreCase(photo.getId());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public Bitmap getFilterBitmap() {
        return filterBitmap;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public void setFilterBitmap(Bitmap filterBitmap) {
        this.filterBitmap = filterBitmap;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @NonNull
    @Override
    public Photo clone() {
        Photo clone = null;
        try {
            // Object.clone copies the fields one by one, so the copy shares its Bitmap objects
            // with the original, and recycling a bitmap through one photo affects both.
            clone = (Photo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
