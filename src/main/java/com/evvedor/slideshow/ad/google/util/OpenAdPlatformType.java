/*
 * Enumerates the two open-ad formats, each with a lowercase string key returned by getType.
 */
package com.evvedor.slideshow.ad.google.util;

public enum OpenAdPlatformType {
    APPOPEN("appopen"),
    INTERSTITIAL("interstitial");
    private String type;

    OpenAdPlatformType(String type) {
        this.type = type;
    }

    public String getType(){
        return this.type;
    }
}
