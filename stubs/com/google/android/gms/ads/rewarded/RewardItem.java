// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (play-services-ads 20-22; not served).
package com.google.android.gms.ads.rewarded;

/**
 * The SDK declares this as an interface.
 */
public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
