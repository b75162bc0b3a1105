/*
 * Sends to the WhatsApp package through the inherited ACTION_SEND intent, then logs a WhatsApp
 * share event.
 */
package com.evvedor.slideshow.share.bean;

import android.app.Activity;

import analytics.ShareEvents;

import com.evvedor.slideshow.R;

public class WhatsAppSharer extends BaseSharer {

    @Override
    public int getName() {
        return R.string.share_whatsapp;
    }

    @Override
    public String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_whatsapp;
    }

    @Override
    public void doShare(Activity activity, String filePath) {
        // Failures are handled inside the base method, so the event below is logged whether or not
        // an activity started.
        super.doShare(activity, filePath);
        ShareEvents.logWhatsAppShare();
    }

}
