/*
 * Full-screen dialog that, as soon as it is constructed, sets the enabled setting held by
 * InstagramAccountReader to false. Its connect button closes the dialog, starts InstagramService
 * and opens the launcher activity of the package named below.
 */
package com.evvedor.slideshow.photo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.service.InstagramService;

import tracking.ClickTracker;

import app.util2.ErrorLogger;
import utils.InstagramAccountReader;

public class InstagramDialog extends Dialog {

    public InstagramDialog(@NonNull Context context) {
        super(context, R.style.AppDialog_Fullscreen);
        init();
    }

    private void init() {
        setupContent();
        setUpSettings();
    }

    private void setUpSettings() {
        InstagramAccountReader reader = new InstagramAccountReader(SlideshowApplication.getAppContext());
        reader.edit().putEnabled(false);
    }

    private void setupContent() {
        setContentView(R.layout.dialog_instagram);
        findViewById(R.id.bt_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                if (isShowing()) {
                    dismiss();
                }

                // The service is started with the application context, so it does not depend on
                // this dialog, which has just been dismissed.
                InstagramService.start(SlideshowApplication.getAppContext());

                try {
                    // getLaunchIntentForPackage returns null when that package is not installed or
                    // has no launcher activity. startActivity then throws, and the catch only
                    // logs, so the dialog still ends up closed and the service still runs.
                    Intent launchIntent = SlideshowApplication.getAppContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    SlideshowApplication.getAppContext().startActivity(launchIntent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }
}
