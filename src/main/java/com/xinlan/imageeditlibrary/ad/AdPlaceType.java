/*
 * Ad place enum; each constant carries a string that getType returns.
 */
package com.xinlan.imageeditlibrary.ad;

public enum AdPlaceType {
    PHOTO_EDIT("photo_edit");

    private String type;

    AdPlaceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
