package com.vt.lib.adcenter.entity;

/**
 * A loaded AdMob interstitial ad; its kind tells AdCenterManager which manager shows it.
 */
public class AdmobNormalInterstitialAdEntity extends AdEntity {
}
