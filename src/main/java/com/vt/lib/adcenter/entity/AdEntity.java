/*
 * Describes one ad unit: its platform, ad id, placement, rewarded type and style type; only the ad
 * id and rewarded type can be set here.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {
    private static final long serialVersionUID = 398378613741648521L;

    private String type;
    private String rewardedType;
    private String adId;
    private String placement;
    private int styleType;

    public String getAdId() {
        return adId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getRewardedType() {
        return rewardedType;
    }

    /**
     * The platform comes from the type field.
     */
    public String getPlatform() {
        return type;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setRewardedType(String rewardedType) {
        this.rewardedType = rewardedType;
    }
}
