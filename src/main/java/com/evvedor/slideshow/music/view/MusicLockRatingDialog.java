/*
 * Dialog with two buttons: one only closes it, and the other opens MarketLauncher for the app's
 * own package name. The rate button also clears the musicLockRating preference and then notifies
 * the optional RatingConfirmListener. The caller therefore learns only of the rate choice, not of
 * a plain close.
 */
package com.evvedor.slideshow.music.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import tracking.ClickTracker;

import app.util2.MarketLauncher;
import app.util2.AppPreferences;

public class MusicLockRatingDialog extends Dialog {

    private RatingConfirmListener listener;

    public MusicLockRatingDialog(@NonNull Context context, RatingConfirmListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        // Views are wired in the constructor, so the dialog is ready to show once built.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_music_lock_rating);

        findViewById(R.id.btn_music_lock_rating_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                if (isShowing()) {
                    dismiss();
                }
            }
        });

        findViewById(R.id.btn_music_lock_rating_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                // Dismissal comes before the preference change and the market launch; the
                // isShowing check skips dismiss when the dialog is no longer showing.
                if (isShowing()) {
                    dismiss();
                }
                new AppPreferences(SlideshowApplication.getAppContext()).musicLockRating().set(false);
                MarketLauncher.launch(SlideshowApplication.getAppContext(), SlideshowApplication.getAppContext().getPackageName());
                // listener may be null; the preference write and the market launch still happen.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface RatingConfirmListener {
        void onConfirm();
    }
}
