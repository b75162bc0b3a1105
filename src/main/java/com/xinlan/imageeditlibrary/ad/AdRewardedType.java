/*
 * Rewarded ad enum; getType returns the string each constant was built with.
 */
package com.xinlan.imageeditlibrary.ad;

public enum AdRewardedType {
    EDIT_IMAGE("edit_image");

    private String type;

    AdRewardedType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
