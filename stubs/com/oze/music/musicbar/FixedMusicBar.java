// Stand-in for MusicBar (com.oze.music.musicbar, not served by any registry): the music bar whose
// bars all fit the view's width.
package com.oze.music.musicbar;

import android.content.Context;
import android.util.AttributeSet;

public class FixedMusicBar extends MusicBar {
    public FixedMusicBar(Context context) {
        super(context);
    }

    public FixedMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
