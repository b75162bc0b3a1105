package com.evvedor.slideshow.photo.bean;

import java.io.Serializable;

/**
 * A photo album (media store bucket): its name, bucket id and photo count, and for the cloud
 * entry an icon. Two albums are equal when their bucket ids match. icon is Integer.MIN_VALUE
 * while no icon is set.
 */
public class Album implements Serializable {
    private String name;
    private int bucketId;
    private int icon = Integer.MIN_VALUE;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return bucketId == ((Album) obj).bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
