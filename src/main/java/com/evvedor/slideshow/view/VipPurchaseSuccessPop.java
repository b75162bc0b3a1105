/*
 * Centred popup shown after a VIP purchase, using the vip_userful_service layout. The constructor
 * casts its context to Activity, so it must be built with an Activity, or the cast throws
 * ClassCastException.
 */
package com.evvedor.slideshow.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class VipPurchaseSuccessPop extends CenterPopupView {
    private Activity activity;
    public VipPurchaseSuccessPop(@NonNull Context context) {
        super(context);
        // The activity is kept so that the OK handler can finish it.
        this.activity = (Activity)context;
    }

    @Override
    protected void onCreate() {
        // super.onCreate runs first so the layout from getImplLayoutId is in place before
        // findViewById looks up the buttons.
        super.onCreate();
        findViewById(R.id.paySuccessOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // OK finishes the whole host activity, not just the popup. The close button only
                // calls dismiss().
                activity.finish();
            }
        });
        findViewById(R.id.payCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // Layout that holds the paySuccessOkBtn and payCloseBtn views used in onCreate.
        return R.layout.vip_userful_service;
    }
}
