package callback;

/**
 * Result of showing an interstitial/open ad. The managers report it under several names, which forward
 * to these two.
 */
public interface AdShowCallback {
    void onShowSuccess();

    void onShowFailed();

    default void onAdShown() {
        onShowSuccess();
    }

    default void onAdShowFailed() {
        onShowFailed();
    }

    default void onAdNotReady() {
        onShowFailed();
    }
}
