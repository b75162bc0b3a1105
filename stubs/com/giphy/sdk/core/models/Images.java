// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): the renditions of a media.
package com.giphy.sdk.core.models;

public class Images {
    private final Image original;

    public Images(Image original) {
        this.original = original;
    }

    public Image getOriginal() {
        return original;
    }
}
