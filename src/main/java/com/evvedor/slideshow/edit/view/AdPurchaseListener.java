/*
 * Ad callback handed to showVipAd by VipDialogListener. A reward closes the filter popup through
 * grantAndDismiss only when the listener's confirm flag is set, then records the filter unlock
 * dialog as shown and dismisses the remind dialog. A cancel only dismisses the dialog.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class AdPurchaseListener implements InterstitialAdController.VipAdCallback {
    final VipDialogListener listener;
    final VipRemindDialog dialog;

    AdPurchaseListener(VipDialogListener listener, VipRemindDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onReward() {
        if (listener.confirm) {
            listener.filterPop.grantAndDismiss();
        }

        // Recorded on every reward, confirmed or not, so the ad controller counts this filter
        // unlock even when only the unlock bar was tapped.
        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_FILTER.getType());
        dialog.dismiss();

    }

    @Override
    public void onCancel() {
        dialog.dismiss();

    }
}
