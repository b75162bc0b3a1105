package com.vt.lib.adcenter.entity;

/**
 * A loaded AdMob native ad shown full screen as an interstitial; its kind tells AdCenterManager which manager shows it.
 */
public class AdmobInterstitialNativeAdEntity extends AdEntity {
}
