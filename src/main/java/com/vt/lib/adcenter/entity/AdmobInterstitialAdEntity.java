package com.vt.lib.adcenter.entity;

/**
 * A loaded AdMob rewarded interstitial ad; its kind tells AdCenterManager which manager shows it.
 */
public class AdmobInterstitialAdEntity extends AdEntity {
}
