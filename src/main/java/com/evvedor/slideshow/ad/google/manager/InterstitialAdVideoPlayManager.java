/*
 * Keeps one lazily created shared instance, built on the first getInstance call; show hands the
 * interstitial to the ad center's manager without any result callback.
 */
package com.evvedor.slideshow.ad.google.manager;

import app.ads.InterstitialAdManager;

/**
 * 视频播放时的插屏广告：通过广告中心的 AdMob 插屏管理器展示
 */
public class InterstitialAdVideoPlayManager {

    private static InterstitialAdVideoPlayManager instance;

    public static synchronized InterstitialAdVideoPlayManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdVideoPlayManager();
        }
        return instance;
    }

    public void show() {
        InterstitialAdManager.getInstance().show(null);
    }
}
