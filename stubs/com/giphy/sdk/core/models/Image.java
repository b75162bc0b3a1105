// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): one rendition of a media.
package com.giphy.sdk.core.models;

public class Image {
    private final String gifUrl;

    public Image(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }
}
