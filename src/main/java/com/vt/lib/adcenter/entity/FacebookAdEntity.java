package com.vt.lib.adcenter.entity;

/**
 * A loaded Facebook Audience Network ad; its kind tells AdCenterManager which manager shows it.
 */
public class FacebookAdEntity extends AdEntity {
}
