/*
 * Music entry that starts in state 4 when constructed.
 */
package com.evvedor.slideshow.music.bean;

public class LocalMusic extends Music {

    public LocalMusic() {
        setState(4);
    }
}
