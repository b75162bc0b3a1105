/*
 * Handles the result of the rewarded-ad unlock passed to initRewardedVipAd: a confirmed unlock
 * applies the frame if requested, records the frame dialog as shown and closes the reminder
 * dialog.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class AdUnlockCallback implements InterstitialAdController.VipAdCallback {
    final VipRemindListener listener;
    final VipRemindDialog dialog;

    AdUnlockCallback(VipRemindListener listener, VipRemindDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onUnlockConfirmed() {
        // Only the apply-button path (apply true) commits the frame; the VIP-banner path just
        // records and closes.
        if (this.listener.apply) this.listener.framePop.applySelection();
        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_FRAME.getType());
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
