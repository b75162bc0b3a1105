/*
 * Ad placement enum whose single constant exposes its string key through getType.
 */
package com.xinlan.imageeditlibrary.ad;

public enum AdPlacementType {
    NEWPHOTO("newphoto");

    private String type;

    AdPlacementType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
