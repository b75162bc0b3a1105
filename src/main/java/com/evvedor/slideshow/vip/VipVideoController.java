/*
 * Plays the promo video in the host's PlayView and checks purchases with the server. startVideo
 * must run after the host's PlayView exists; pause, resume and release do nothing before it.
 * handlePurchase sends each new order id once to PurchaseVerifier. Success sets the global VIP
 * status to "yes" and posts a "yes" VipEvent, while failure goes to the host's onPayError.
 */
package com.evvedor.slideshow.vip;

import com.android.billingclient.api.Purchase;
import com.evvedor.slideshow.preview.player.VideoAssetsPlayer;

import config.AppConfig;

public class VipVideoController {

    private VideoAssetsPlayer player;
    private VipPlayHost host;

    public VipVideoController(VipPlayHost host) {
        this.host = host;
        PurchaseVerifier purchaseVerifier = new PurchaseVerifier();
    }

    public void startVideo() {
        player = new VideoAssetsPlayer(host.getPlayView(), "video_vip.mp4");
        player.setCallback(playerListener);
    }

    private VideoAssetsPlayer.PlaybackCallback playerListener = new VideoAssetsPlayer.PlaybackCallback() {
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onComplete() {
            // Calling resume on completion keeps the video playing in a loop.
            player.resume();
        }

        @Override
        public void onError(int errorCode) {

        }
    };


    public void release() {
        if (player != null) {
            player.release();
        }
    }


    public void resume() {
        if (player != null) {

            player.startPlayback();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void handlePurchase(Purchase purchase) {
        String orderId = purchase.getOrderId();
        // A repeat of the last order id is ignored, so a purchase delivered twice is verified only
        // once.
        if (lastOrderId.equals(orderId)) {
            return;
        }

        lastOrderId = orderId;

        PurchaseVerifier discountVipActivity = new PurchaseVerifier();
        discountVipActivity.verify(purchase, new PurchaseVerifier.VerifyCallback() {
            @Override
            public void onSuccess(VIPCheckResponse purchaseReceiptResponse) {
                // The flag is set before the event is posted, so subscribers that read
                // AppConfig.vipStatus already see "yes".
                AppConfig.vipStatus = "yes";
                VipEvent vipEvent = new VipEvent();
                vipEvent.setValue("yes");
                vipEvent.post();
            }

            @Override
            public void onError(int result) {
                host.onPayError(result);
            }
        });
    }

    /**
     * Starts empty, so the first order id always goes on to verification.
     */
    String lastOrderId = "";
}
