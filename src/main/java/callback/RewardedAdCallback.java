package callback;

import com.vt.lib.adcenter.entity.AdEntity;

/**
 * Result callback that every slot manager reports to (AdCenterManager's per-slot listeners implement it).
 * The implementers' method names do not say what each event is: they carry the same events as the
 * slot listeners of AdCenterManager, i.e. closed, load failed (onRewardedClicked), loaded, loading
 * (onRewardedShown), shown (onRewardedDismissed) and reward earned (onRewardedFailed with the amount).
 * The managers call the events under their own names, which forward to these.
 */
public interface RewardedAdCallback {
    void onRewardedClosed(String rewardedType);

    /** The load failed. */
    void onRewardedClicked();

    void onRewardedLoaded(AdEntity adEntity);

    /** A load started (also sent when a full-screen ad opens, before it is shown). */
    void onRewardedShown();

    /** The ad is on screen. */
    void onRewardedDismissed();

    /** The reward was earned: amount and rewarded type. */
    void onRewardedFailed(int amount, String rewardedType);

    default void onAdClosed(String rewardedType) {
        onRewardedClosed(rewardedType);
    }

    default void onAdFailedToLoad() {
        onRewardedClicked();
    }

    default void onAdLoaded(AdEntity adEntity) {
        onRewardedLoaded(adEntity);
    }

    default void onAdLoading() {
        onRewardedShown();
    }

    default void onAdStart() {
        onRewardedShown();
    }

    default void onAdDisplayed() {
        onRewardedShown();
    }

    default void onAdOpened() {
        onRewardedShown();
    }

    default void onAdShowed() {
        onRewardedDismissed();
    }

    default void onAdShow() {
        onRewardedDismissed();
    }

    default void onAdShown() {
        onRewardedDismissed();
    }

    default void onAdImpression() {
        onRewardedDismissed();
    }

    default void onEarnedReward(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }

    default void onRewardEarned(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }

    default void onRewarded(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }

    default void onAdFinished(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }

    default void onAdCompleted(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }

    default void onAdResult(int amount, String rewardedType) {
        onRewardedFailed(amount, rewardedType);
    }
}
