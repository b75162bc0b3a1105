/*
 * Parcelable list item that names an asset either by an int resource id or by a path, plus a
 * selected flag, public name and public svgaPath. Each constructor sets only one of resource or
 * path.
 */
package com.evvedor.slideshow.edit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Svgae implements Parcelable {
    private int resource;
    private String path; //资源路径
    public String name;
    public String svgaPath;
    private boolean selected = false;

    public Svgae(int resource) {
        this.resource = resource;
    }

    public Svgae(String path) {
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
     * Only resource, path and selected are written, in that order, and Svgae(Parcel) reads the
     * same three. name and svgaPath are not carried, so they arrive null in a rebuilt copy.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resource);
        dest.writeString(this.path);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * The read order must match writeToParcel: int, string, then a byte where non-zero means
     * selected.
     */
    public Svgae(Parcel in) {
        this.resource = in.readInt();
        this.path = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Svgae> CREATOR = new Parcelable.Creator<Svgae>() {
        public Svgae createFromParcel(Parcel source) {
            return new Svgae(source);
        }

        public Svgae[] newArray(int size) {
            return new Svgae[size];
        }
    };
}
