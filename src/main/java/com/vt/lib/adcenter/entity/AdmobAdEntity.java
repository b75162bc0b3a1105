package com.vt.lib.adcenter.entity;

/**
 * A loaded AdMob rewarded ad; its kind tells AdCenterManager which manager shows it.
 */
public class AdmobAdEntity extends AdEntity {
}
