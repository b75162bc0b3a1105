/*
 * Shows a rate-the-app dialog once a stored counter of photo/video creations equals exactly 3.
 * incrementPhotoVideoCount raises the counter in shared preferences, and showIfCountReached reads
 * it and builds and shows the dialog. Building the dialog records the current time as the rating
 * show time. Rate dismisses, records the click and opens the store page for the app's own package.
 * Cancel only dismisses.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import tracking.ClickTracker;

import app.util2.AppPreferences;
import app.util2.MarketLauncher;

public class RatingDialog extends Dialog {
    private TextView cancelButton;
    private TextView rateButton;

    public RatingDialog(@NonNull Context context) {
        super(context, R.style.AppDialogTheme);
        init();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                dismissIfShowing();
            } else if (id == R.id.tv_rate) {
                rateApp();
            }
        }
    };

    public static void incrementPhotoVideoCount() {
        // The read and the write are separate calls with no lock. Each call adds one, so 2 becomes
        // 3, the value that showIfCountReached looks for.
        int count = SPStaticUtils.getInt("open_make_photo_video_count", 0);
        SPStaticUtils.put("open_make_photo_video_count", count + 1);
    }

    private void init() {
        initViews();
        // The show time is saved when the dialog is built, not in show(), so building one counts
        // as showing it.
        saveShowTime();
    }

    private void saveShowTime() {
        long now = System.currentTimeMillis();
        AppPreferences appPreferences = new AppPreferences(SlideshowApplication.getAppContext());
        appPreferences.ratingShowTime().set(now);
    }

    private void initViews() {
        setContentView(R.layout.rating_dialog_view);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(clickListener);
        rateButton = findViewById(R.id.tv_rate);
        rateButton.setOnClickListener(clickListener);
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void rateApp() {
        if (isShowing()) {
            dismiss();
        }
        AppPreferences appPreferences = new AppPreferences(SlideshowApplication.getAppContext());
        appPreferences.ratingClicked().set(Boolean.TRUE);

        // The click is recorded twice: through AppPreferences and again under its own key in
        // shared preferences.
        SPStaticUtils.put("has_click_rating", true);
        MarketLauncher.openStore(SlideshowApplication.getAppContext(), SlideshowApplication.getAppContext().getPackageName());
    }

    public static boolean showIfCountReached(Context context) {
        int count = SPStaticUtils.getInt("open_make_photo_video_count", 0);
        // Only an exact match shows the dialog. At 4 or more this returns false, so once the
        // counter passes 3 the dialog no longer appears from here. Returns true only when it was
        // shown.
        if (count == 3) {
            RatingDialog dialog = new RatingDialog(context);
            dialog.show();
            return true;
        }
        return false;
    }
}
