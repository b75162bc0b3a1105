package callback;

import com.vt.lib.adcenter.entity.AdEntity;

/**
 * Result callback that every slot manager reports to (AdCenterManager's per-slot listeners implement it).
 * It carries the same events as the slot listeners of AdCenterManager: closed, load failed, loaded,
 * loading, shown and reward earned.
 * The managers call the events under their own names, which forward to these.
 */
public interface RewardedAdCallback {
    void onRewardedClosed(String rewardedType);

    /** The load failed. */
    void onRewardedLoadFailed();

    void onRewardedLoaded(AdEntity adEntity);

    /** A load started (also sent when a full-screen ad opens, before it is shown). */
    void onRewardedLoading();

    /** The ad is on screen. */
    void onRewardedDisplayed();

    /** The reward was earned: amount and rewarded type. */
    void onRewardedEarned(int amount, String rewardedType);

    default void onAdClosed(String rewardedType) {
        onRewardedClosed(rewardedType);
    }

    default void onAdFailedToLoad() {
        onRewardedLoadFailed();
    }

    default void onAdLoaded(AdEntity adEntity) {
        onRewardedLoaded(adEntity);
    }

    default void onAdLoading() {
        onRewardedLoading();
    }

    default void onAdStart() {
        onRewardedLoading();
    }

    default void onAdDisplayed() {
        onRewardedLoading();
    }

    default void onAdOpened() {
        onRewardedLoading();
    }

    default void onAdShowed() {
        onRewardedDisplayed();
    }

    default void onAdShow() {
        onRewardedDisplayed();
    }

    default void onAdShown() {
        onRewardedDisplayed();
    }

    default void onAdImpression() {
        onRewardedDisplayed();
    }

    default void onEarnedReward(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }

    default void onRewardEarned(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }

    default void onRewarded(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }

    default void onAdFinished(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }

    default void onAdCompleted(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }

    default void onAdResult(int amount, String rewardedType) {
        onRewardedEarned(amount, rewardedType);
    }
}
