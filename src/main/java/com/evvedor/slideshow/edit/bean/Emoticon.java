/*
 * Holds one path string and can cross process or intent boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor must agree on field order. CREATOR is what Android calls to rebuild
 * instances.
 */
package com.evvedor.slideshow.edit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Emoticon implements Parcelable {
    private String path;

    public Emoticon(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is the only field written, so the Parcel constructor reads exactly one string.
        // Any new field must be added to both methods in the same order.
        dest.writeString(this.path);
    }

    protected Emoticon(Parcel in) {
        this.path = in.readString();
    }

    public static final Parcelable.Creator<Emoticon> CREATOR = new Parcelable.Creator<Emoticon>() {
        @Override
        public Emoticon createFromParcel(Parcel source) {
            return new Emoticon(source);
        }

        @Override
        public Emoticon[] newArray(int size) {
            return new Emoticon[size];
        }
    };
}
