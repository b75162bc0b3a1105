/*
 * Serializable container for a list of frame entries, held in the effects field and exposed both
 * directly and through accessors. Each Frames entry carries public id, download and isVIP fields,
 * plus a path or resource id, a selected flag and a private isVip flag. Frames also has a Parcel
 * constructor that reads an int, a string and a byte, in that order.
 */
package com.evvedor.slideshow.edit.bean;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class Frame implements Serializable {
    public List<Frames> getEffects() {
        return effects;
    }

    public void setEffects(List<Frames> effects) {
        this.effects = effects;
    }

    /**
     * Public and also behind a getter and setter. It is null until something assigns it.
     */
    public List<Frames> effects;

    public static class Frames {

        private String name, none;
        public String id;

        public String getNone() {
            return none;
        }

        public void setNone(String none) {
            this.none = none;
        }

        public String download;
        /**
         * isVIP is public, and the private isVip below is a separate field. Changing one does not
         * affect the other.
         */
        public boolean isVIP;

        private String path; //资源路径
        private int resource;
        private boolean selected = false;
        private boolean isVip = false;

        /**
         * Leaves every field at its default: null strings, 0 resource, false flags. Callers fill
         * the public fields directly.
         */
        public Frames() {
        }

        public Frames(int resource) {
            this.resource = resource;
        }

        public Frames(String path) {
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

        /**
         * Expects the parcel to hold the resource int, then the path string, then the selected
         * byte, with non-zero read as true.
         */
        public Frames(Parcel in) {
            this.resource = in.readInt();
            this.path = in.readString();
            this.selected = in.readByte() != 0;
        }

    }
}
