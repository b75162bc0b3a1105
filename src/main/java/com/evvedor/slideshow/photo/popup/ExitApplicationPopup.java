/*
 * Centered popup that asks the user to confirm leaving the app. The negative button exits the
 * whole application, and the positive button only closes the popup.
 */
package com.evvedor.slideshow.photo.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

/**
 * Confirmar salir de la aplicación
 *
 */
public class ExitApplicationPopup extends CenterPopupView {

    public ExitApplicationPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                // Exits the entire application through AppUtils rather than just closing the
                // popup, so this is the only path that actually leaves.
                AppUtils.exitApp();
            }
        });
        findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                // Only hides the popup; the user stays in the app.
                ExitApplicationPopup.this.dismiss();
            }
        });

    }

    /**
     * The layout must contain tv_negative and tv_positive, because onCreate looks them up and calls
     * setOnClickListener on them without a null check.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_exit_application;
    }

    @Override
    protected int getMaxWidth() {
        return -1;
    }
}
