/*
 * Builds a dialog from a fixed layout with two clickable views, and logs each click through
 * ClickTracker before acting on it. One view only dismisses the dialog. The other dismisses it and
 * then hands the package name "com.evvedor.slideshow.pro" to MarketLauncher.launch.
 */
package com.evvedor.slideshow.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.util2.MarketLauncher;
import tracking.ClickTracker;

public class ProDialog extends Dialog {

    public ProDialog(@NonNull Context context) {
        super(context, 2131951890);
        setupViews();
    }

    private void setupViews() {
        setContentView(2131558767);

        findViewById(2131362053).setOnClickListener(clickListener);
        findViewById(2131362679).setOnClickListener(clickListener);
    }

    /**
     * Both views share this listener, and it dispatches on the clicked view's id. Any other id
     * falls through after the tracking call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                // close button
                case 2131362053:
                    if (isShowing()) dismiss();
                    break;
                // opens the Pro app in the store
                case 2131362679:
                    if (isShowing()) dismiss();
                    MarketLauncher.launch(getContext(), "com.evvedor.slideshow.pro");
                    break;
            }
        }
    };
}
