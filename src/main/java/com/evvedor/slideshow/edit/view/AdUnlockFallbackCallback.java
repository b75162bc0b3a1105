/*
 * Same handling as AdUnlockCallback, but for the callback given to showVipAd: a confirmed unlock
 * applies the frame when the popup's apply flag is set, records the frame-type dialog as shown,
 * and closes the reminder dialog; cancel only closes it.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class AdUnlockFallbackCallback implements InterstitialAdController.VipAdCallback {
    final VipRemindListener listener;
    final VipRemindDialog dialog;

    AdUnlockFallbackCallback(VipRemindListener listener, VipRemindDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onUnlockConfirmed() {
        if (this.listener.apply) this.listener.framePop.applySelection();
        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_FRAME.getType());
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
