/*
 * Targets the YouTube package with its own name and icon, and shares through the inherited
 * ACTION_SEND intent without an override.
 */
package com.evvedor.slideshow.share.bean;

import com.evvedor.slideshow.R;

public class YoutubeSharer extends BaseSharer {


    @Override
    public int getName() {
        return R.string.share_youtube;
    }

    @Override
    public String getPackageName() {
        return "com.google.android.youtube";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_youtube;
    }
}
