/*
 * Music category whose name is set at construction from the app's localized local-music string
 * resource.
 */
package com.evvedor.slideshow.music.bean;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

public class LocalCategory extends MusicCategory {

    public LocalCategory() {
        setName(SlideshowApplication.getAppContext().getString(R.string.g_text_local_music));
    }
}
