// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK, play-services-ads 20-22; not served).
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /** The class that served the ad; in this stand-in the stand-in ad class itself. */
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
