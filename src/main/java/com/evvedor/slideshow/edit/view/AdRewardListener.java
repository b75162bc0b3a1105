/*
 * Ad callback that VipDialogListener registers through initRewardedVipAd, with the same steps as
 * the listener passed to showVipAd. A reward grants and closes the filter popup only for a
 * confirmed choice, then records the filter dialog as shown and dismisses the remind dialog. A
 * cancel just dismisses the dialog.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class AdRewardListener implements InterstitialAdController.VipAdCallback {
    final VipDialogListener listener;
    final VipRemindDialog dialog;

    AdRewardListener(VipDialogListener listener, VipRemindDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onReward() {
        if (listener.confirm) {
            listener.filterPop.grantAndDismiss();
        }
        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_FILTER.getType());
        dialog.dismiss();

    }

    @Override
    public void onCancel() {
        dialog.dismiss();

    }
}
