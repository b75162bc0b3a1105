/*
 * Holds an ad configuration grouped by format: AdEntity lists for interstitial and app-open ads,
 * NativeEntity lists for native ads, and RewardEntity lists for the rewarded variants. It has no
 * setters or logic, so fields are only set from outside its own code, for example when an instance
 * is deserialized. Every getter returns its list as stored, which is null when that group was
 * never set.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;
import java.util.List;

public class AdCenterDataEntity implements Serializable {
    /**
     * Fixed so Java serialization accepts streams written by any build that declares the same
     * value.
     */
    private static final long serialVersionUID = 7742555646252688498L;

    //插屏
    private List<AdEntity> interstitial;
    //开屏
    private List<AdEntity> openads;
    //原生
    private List<NativeEntity> nativead;
    //激励
    private List<RewardEntity> rewarded;

    private List<NativeEntity> adaptive;

    private List<RewardEntity> rewardSolid;

    private List<RewardEntity> rewardSpecific;

    private List<RewardEntity> rewardSpone;

    private List<RewardEntity> rewardSptwo;

    private List<RewardEntity> rewardSpthree;

    private List<RewardEntity> rewardSpfour;

    private List<RewardEntity> rewardSpfive;

    private List<RewardEntity> rewardSpsix;

    private List<RewardEntity> rewardIndepend;

    private List<RewardEntity> rewardStandard;

    private String version;

    /**
     * Getter names differ from field names: this returns interstitial, getAppOpenList returns
     * openads, getNativeList returns nativead, and each getRewarded…List returns the matching
     * reward field.
     */
    public List<AdEntity> getInterstitialList() {
        return interstitial;
    }

    public List<NativeEntity> getNativeList() {
        return nativead;
    }

    public List<AdEntity> getAppOpenList() {
        return openads;
    }

    public List<RewardEntity> getRewardedIndependList() {
        return rewardIndepend;
    }

    public List<RewardEntity> getRewardedSolidList() {
        return rewardSolid;
    }

    public List<RewardEntity> getRewardedSpecificList() {
        return rewardSpecific;
    }

    public List<RewardEntity> getRewardedSpfiveList() {
        return rewardSpfive;
    }

    public List<RewardEntity> getRewardedSpfourList() {
        return rewardSpfour;
    }

    public List<RewardEntity> getRewardedSponeList() {
        return rewardSpone;
    }

    public List<RewardEntity> getRewardedSpsixList() {
        return rewardSpsix;
    }

    public List<RewardEntity> getRewardedSpthreeList() {
        return rewardSpthree;
    }

    public List<RewardEntity> getRewardedSptwoList() {
        return rewardSptwo;
    }

    public List<RewardEntity> getRewardedStandardList() {
        return rewardStandard;
    }

    /**
     * Returns the general rewarded list, kept separate from the named reward variants above.
     */
    public List<RewardEntity> getRewardedList() {
        return rewarded;
    }
}
