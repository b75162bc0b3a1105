package com.vt.lib.adcenter.utils;

/**
 * Constants of the ad center.
 */
public final class AdConstants {
    private AdConstants() {
    }

    /**
     * Where a native ad loader stands: not started, loading, loaded or failed.
     */
    public enum NativeAdLoadState {
        DEFAULT,
        LOADING,
        SUCCESS,
        FAILURE
    }
}
