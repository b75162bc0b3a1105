/*
 * Sends to the Instagram package through the inherited ACTION_SEND intent and then logs a share
 * event.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;

import analytics.ShareEvents;

import com.evvedor.slideshow.R;

public class InstagramSharer extends BaseSharer {

    @Override
    public int getName() {
        return R.string.share_instagram;
    }

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instagram;
    }

    @Override
    public void doShare(Activity activity, String filePath) {
        // The base method catches its own failures. The event below is therefore logged whether or
        // not an activity started.
        super.doShare(activity, filePath);
        ShareEvents.logInstagramShare();
    }

}
