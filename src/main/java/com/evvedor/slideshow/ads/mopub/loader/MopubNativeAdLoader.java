/*
 * Each load call builds a fresh MoPubNative request whose callbacks forward success or failure to
 * the listener stored at the moment the result arrives. setListener only stores the listener and
 * never starts a request, so callers set it first and then call load. Nothing here keeps the
 * loaded ad; it is passed straight on.
 */
package com.evvedor.slideshow.ads.mopub.loader;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

/**
 * Requests one MoPub native ad for a unit id and reports it to the listener of the view that shows it.
 */
public class MopubNativeAdLoader {
    private final Context context;
    private final String adUnitId;
    private Listener listener;
    private MoPubNative moPubNative;

    public MopubNativeAdLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        // An earlier request object is destroyed before it is replaced, so only the newest request
        // is held.
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        moPubNative = new MoPubNative(context, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // With no listener set, the result is dropped, because this class keeps no copy of
                // the ad to deliver later.
                if (listener != null) {
                    listener.onLoaded(nativeAd);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        moPubNative.makeRequest();
    }

    public interface Listener {
        void onLoaded(NativeAd nativeAd);

        void onFailed();
    }
}
