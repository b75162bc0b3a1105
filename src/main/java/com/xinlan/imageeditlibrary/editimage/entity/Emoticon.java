/*
 * Parcelable holder for one emoticon string. writeToParcel writes the text, and the protected
 * Parcel constructor reads it back in the same order; CREATOR uses that constructor to rebuild
 * instances. A null text comes back as null, because writeString and readString both carry null.
 */
package com.xinlan.imageeditlibrary.editimage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表情
 */
public class Emoticon implements Parcelable {
    private String text;

    public Emoticon(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    protected Emoticon(Parcel in) {
        this.text = in.readString();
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
