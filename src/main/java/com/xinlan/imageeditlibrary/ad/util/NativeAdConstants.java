/*
 * Holds the states a native ad load can be in.
 */
package com.xinlan.imageeditlibrary.ad.util;

/**
 * 原生广告即将用到的静态常量
 */
public class NativeAdConstants {

    public static enum NativeAdLoadState {
        DEFAULT
        , LOADING
        , SUCCESS
        , FAILURE
    }
}
