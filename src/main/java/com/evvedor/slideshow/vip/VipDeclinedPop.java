package com.evvedor.slideshow.vip;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

/**
 * Shown after a billing error. The retry button only logs the click and calls dismiss(). It does not
 * start a new purchase.
 */
public class VipDeclinedPop extends BottomPopupView {
    public VipDeclinedPop(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.act_discount_vip_declined_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.limit_time_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();

            }
        });
    }

}
