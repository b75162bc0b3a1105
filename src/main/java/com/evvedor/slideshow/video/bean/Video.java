/*
 * Holds one video's id, header id and name, duration and path as a mutable bean that can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order and types, because a Parcel is read back by position. CREATOR is what
 * Android's unparceling code calls to rebuild single instances and arrays.
 */
package com.evvedor.slideshow.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {

    private long videoId;
    private int headerId;
    private String headerName;
    private long duration;
    private String path;

    public Video(){

    }

    public long getDuration() {
        return duration;
    }

    public int getHeaderId() {
        return headerId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getPath() {
        return path;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is long, int, String, long, String; changing it on one side only shifts
        // every later read and corrupts the fields.
        dest.writeLong(this.videoId);
        dest.writeInt(this.headerId);
        dest.writeString(this.headerName);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a null string written there
     * comes back as null.
     */
    protected Video(Parcel in) {
        this.videoId = in.readLong();
        this.headerId = in.readInt();
        this.headerName = in.readString();
        this.duration = in.readLong();
        this.path = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
