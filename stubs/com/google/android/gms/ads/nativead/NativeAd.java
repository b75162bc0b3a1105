// Stand-in for com.google.android.gms.ads.nativead.NativeAd (play-services-ads 20-22; not served):
// a text-only native ad whose headline, body and call to action come from its unit id.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final MediaContent mediaContent = new MediaContent();
    private boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = AdStandIn.responseInfo(this);
    }

    private String unitName() {
        int slash = adUnitId.lastIndexOf('/');
        return slash >= 0 && slash < adUnitId.length() - 1 ? adUnitId.substring(slash + 1) : adUnitId;
    }

    /**
     * Unlike the SDK's advertiser text, the headline is made from the unit id: "x/y/42" gives "Ad
     * 42"; an id with no slash, or ending in one, is used whole.
     */
    public String getHeadline() {
        return "Ad " + unitName();
    }

    public String getBody() {
        return "Native ad from unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    /** Text-only ad: no icon. */
    public Image getIcon() {
        return null;
    }

    /** Text-only ad: no images. */
    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
