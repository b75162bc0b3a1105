/*
 * Handles the VIP remind dialog's ad-unlock request for a FilterPop. It registers an
 * AdRewardListener, then shows the ad on the popup's activity with an AdPurchaseListener. Both
 * carry this listener, whose confirm flag decides whether a reward closes the popup.
 */
package com.evvedor.slideshow.edit.view;

import com.evvedor.slideshow.view.VipRemindDialog;

import app.ad.InterstitialAdController;

class VipDialogListener implements VipRemindDialog.VipRemindActionListener {
    final FilterPop filterPop;
    final boolean confirm;

    VipDialogListener(FilterPop filterPop, boolean confirm) {
        this.filterPop = filterPop;
        this.confirm = confirm;
    }

    @Override
    public void onVipRequired(VipRemindDialog dialog) {
        InterstitialAdController.getInstance().initRewardedVipAd(new AdRewardListener(this, dialog));
        InterstitialAdController.getInstance().showVipAd(filterPop.activity, new AdPurchaseListener(this, dialog));
    }
}
