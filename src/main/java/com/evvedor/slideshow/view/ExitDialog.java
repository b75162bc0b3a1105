/*
 * Shows an exit confirmation with cancel and confirm buttons and, for users who are not VIP, loads
 * a native ad into a container in the layout. Cancel dismisses the dialog. Confirm only calls the
 * registered OnConfirmListener and leaves dismissing to the caller.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.vt.lib.adcenter.AdCenterManager;

import tracking.ClickTracker;

import app.util2.AppPrefs;

public class ExitDialog extends Dialog implements View.OnClickListener {
   private TextView cancelButton;
   private TextView confirmButton;
   private OnConfirmListener exitListener;
    public ExitDialog(@NonNull Context context) {
        super(context);
        initViews();
    }
    private void initViews() {
        setContentView(2131558546);
        cancelButton = findViewById(2131363021);
        confirmButton = findViewById(2131363023);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The ad is requested only for non-VIP users. When the native layout loads, another view
        // in the dialog is set to GONE; on failure nothing changes, so that view stays visible.
        if(!AppPrefs.getInstance().isVip()) {
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.EXIT_APP.getType(), (LinearLayout) findViewById(2131362140), new AdCenterManager.NativeLayoutListener() {
                @Override
                public void onNativeLayoutLoaded(LinearLayout layout) {
                    findViewById(2131362206).setVisibility(View.GONE);
                }

                @Override
                public void onNativeLayoutFailed(LinearLayout layout) {

                }
            });
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        exitListener = listener;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.track( v);
        int id = v.getId();
        if (id == 2131363021) {
            dismiss();
        } else if (id == 2131363023) {
            // Confirm does not dismiss here, so with no listener set a confirm tap has no effect.
            if (exitListener != null) {
                exitListener.onConfirm();
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
