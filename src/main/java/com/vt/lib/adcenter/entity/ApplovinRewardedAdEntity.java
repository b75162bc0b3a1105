package com.vt.lib.adcenter.entity;

/**
 * A loaded AppLovin rewarded ad; its kind tells AdCenterManager which manager shows it.
 */
public class ApplovinRewardedAdEntity extends AdEntity {
}
