/*
 * Parcelable list item that names an image either by an int resource id or by a path string, plus
 * a selected flag. Each constructor sets only one of the two sources and leaves the other at 0 or
 * null. All three fields travel through the parcel in a fixed order.
 */
package com.evvedor.slideshow.edit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Face implements Parcelable {
    private int resource;

    private String path; //资源路径
    /**
     * Starts unselected, and the value is preserved across parceling.
     */
    private boolean selected = false;

    public Face(int resource) {
        this.resource = resource;
    }

    public Face(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getResource() {
        return resource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is int resource, then string path, then a byte for selected. Face(Parcel)
     * reads them in the same order, and a mismatch would scramble the fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resource);
        dest.writeString(this.path);
        // The boolean is stored as byte 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public Face(Parcel in) {
        this.resource = in.readInt();
        this.path = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Face> CREATOR = new Creator<Face>() {
        public Face createFromParcel(Parcel source) {
            return new Face(source);
        }

        public Face[] newArray(int size) {
            return new Face[size];
        }
    };
}
