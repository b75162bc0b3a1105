package facebookads;

import callback.AdShowCallback;

/**
 * Shows the Facebook interstitial that AdPreparingActivity asks for. The app configures no Facebook
 * interstitial unit and never loads one, so there is never an ad to show and the show fails.
 */
public class FacebookInterstitialManager {
    private static FacebookInterstitialManager instance;

    private FacebookInterstitialManager() {
    }

    public static synchronized FacebookInterstitialManager getInstance() {
        if (instance == null) {
            instance = new FacebookInterstitialManager();
        }
        return instance;
    }

    public void show(AdShowCallback callback) {
        if (callback != null) {
            callback.onShowFailed();
        }
    }
}
