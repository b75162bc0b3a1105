/*
 * Lists ad network and format variants, each paired with a lowercase string key that the
 * constructor sets once and getValue returns; the fourteen keys are all distinct.
 */
package com.vt.lib.adcenter.enumeration;

public enum PlatformType {

    MOPUB("mopub"),
    FACEBOOK("facebook"),//广告平台
    APPLOVIN("applovin"),
    APPLOVIN_BANNER("applovinbanner"),
    APPLOVIN_MREC("applovinmrec"),
    ADMOB_BANNER("admobbanner"),
    ADMOB("admob"),
    OPENADS_NATIVE("openads_native"),
    OPENADS("openads"),
    ADMOB_INTER("admob_inter"),
    ADMOB_REWARD_INTER("admob_reward_inter"),
    APPLOVIN_INTER("applovin_inter"),
    APPLOVIN_REWARD("applovin_reward"),
    ADMOB_INTER_NATIVE("admob_inter_native");

    private String type;

    PlatformType(String type) {
        this.type = type;
    }

    public String getValue() {
        return type;
    }
}
