// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): a GIF, sticker, text or
// emoji, with its id and the URL of its original GIF.
package com.giphy.sdk.core.models;

public class Media {
    private final String id;
    private final Images images;

    public Media(String id, Images images) {
        this.id = id;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
