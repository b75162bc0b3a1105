package app.media.query;

import com.vt.lib.adcenter.AdCenterManager;

/**
 * Interstitial shown when the user leaves a saved template video.
 */
public class ExitInterstitial {

    public void show() {
        AdCenterManager.getInstance().loadInterstitialAdPosition(true);
    }
}
