// Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK, play-services-ads 20-22; not served).
package com.google.android.gms.ads;

/** The stand-in's native ads carry text only: no video. */
public class MediaContent {
    public boolean hasVideoContent() {
        return false;
    }
}
