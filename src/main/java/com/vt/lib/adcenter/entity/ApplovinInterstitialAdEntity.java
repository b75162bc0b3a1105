package com.vt.lib.adcenter.entity;

/**
 * A loaded AppLovin interstitial ad; its kind tells AdCenterManager which manager shows it.
 */
public class ApplovinInterstitialAdEntity extends AdEntity {
}
