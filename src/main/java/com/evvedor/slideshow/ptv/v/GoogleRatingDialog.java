/*
 * Two-button dialog using the DialogStyle theme, built in the constructor. Each button first calls
 * its listener, if one is set, and then dismisses the dialog if it is still showing.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class GoogleRatingDialog extends Dialog {
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    public GoogleRatingDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_google_rating);
        titleView = findViewById(R.id.tv_title);
        negativeButton = findViewById(R.id.tv_negative);
        negativeButton.setOnClickListener(clickListener);
        positiveButton = findViewById(R.id.tv_positive);
        positiveButton.setOnClickListener(clickListener);

    }

    /**
     * The listener runs before dismiss, so it sees the dialog still open. The isShowing check
     * skips dismiss when the listener has already closed the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track(v);
            switch (v.getId()) {
                case R.id.tv_negative:
                    if (negativeListener != null)
                        negativeListener.onNegative(GoogleRatingDialog.this);
                    if (isShowing()) dismiss();
                    break;
                case R.id.tv_positive:
                    if (positiveListener != null)
                        positiveListener.onPositive(GoogleRatingDialog.this);
                    if (isShowing()) dismiss();
                    break;
            }
        }
    };

    public interface PositiveListener {
        void onPositive(GoogleRatingDialog dialog);
    }

    public interface NegativeListener {
        void onNegative(GoogleRatingDialog dialog);
    }
}
