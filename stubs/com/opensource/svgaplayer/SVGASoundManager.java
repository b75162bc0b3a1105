// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): the player's
// shared sound output. Movie sounds are not played by this stand-in; it keeps the volume setting.
package com.opensource.svgaplayer;

public final class SVGASoundManager {
    public static final SVGASoundManager INSTANCE = new SVGASoundManager();
    private boolean initialized;
    private float volume = 1f;

    private SVGASoundManager() {
    }

    public void init() {
        initialized = true;
    }

    public boolean isInit() {
        return initialized;
    }

    /** Volume (0..1) for the sounds of one movie, or of all movies when videoItem is null. */
    public void setVolume(float volume, SVGAVideoEntity videoItem) {
        this.volume = volume;
    }
}
