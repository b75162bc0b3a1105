/*
 * Centered popup telling the user that the limited-time offer has ended. It logs a "show" event
 * when its content is created and a "Confirm" event when the button is tapped, then dismisses.
 */
package com.evvedor.slideshow.vip;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import analytics.VipPageEvents;

import com.lxj.xpopup.core.CenterPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class LimitTimeOfferEndPopup extends CenterPopupView {
    public LimitTimeOfferEndPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.limit_time_offer_end_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        VipPageEvents.onOfferEndPopup("show");
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                VipPageEvents.onOfferEndPopup("Confirm");
                // Dismissing fires the caller's onDismiss, which in DiscountVipActivity finishes
                // the page.
                dismiss();
            }
        });
    }
}
