/*
 * Connects VipRemindDialog to the ad controller for FramePop: when the dialog reports that VIP is
 * required, it prepares a rewarded ad and shows one, each with a callback holding the popup's
 * apply flag.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class VipRemindListener implements VipRemindDialog.VipListener {
    final FramePop framePop;
    final boolean apply;

    VipRemindListener(FramePop framePop, boolean apply) {
        this.framePop = framePop;
        this.apply = apply;
    }

    @Override
    public void onVipRequired(VipRemindDialog dialog) {
        InterstitialAdController.getInstance().initRewardedVipAd(new AdUnlockCallback(this, dialog));
        InterstitialAdController.getInstance().showVipAd(framePop.activity, new AdUnlockFallbackCallback(this, dialog));
    }
}
