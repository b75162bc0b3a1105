/*
 * Builds a themed two-button dialog whose title, message, button labels and positive-button
 * visibility are set through setters that each return the dialog, so calls can be chained. The
 * views are looked up once in the constructor, so any setter may be called right after
 * construction and before show. One shared click listener records each click with ClickTracker,
 * passes it to the matching positive or negative callback if one is set, and then dismisses the
 * dialog if it is still showing.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;

    public CommonDialog(@NonNull Context context) {
        super(context, 2131951890);
        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below; otherwise they would
        // return null and the setters would fail.
        setContentView(2131558512);
        titleView = findViewById(R.id.title_view);
        messageView = findViewById(2131362589);
        positiveButton = findViewById(2131362053);
        positiveButton.setOnClickListener(clickListener);
        negativeButton = findViewById(2131362679);
        negativeButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track( v);
            int viewId = v.getId();
            // Matches the ids that initViews used for the two buttons. The callback runs first,
            // while the dialog is still visible. The isShowing check lets a callback dismiss the
            // dialog itself without a second dismiss.
            if (viewId == 2131362053) {
                if (positiveListener != null) {
                    positiveListener.onClick(CommonDialog.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            } else if (viewId == 2131362679) {
                if (negativeListener != null) {
                    negativeListener.onClick(CommonDialog.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };

    public CommonDialog setPositiveListener(OnPositiveClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public CommonDialog setNegativeListener(OnNegativeClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public CommonDialog setPositiveText(int stringId) {
        positiveButton.setText(stringId);
        return this;
    }

    public CommonDialog setPositiveVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
        return this;
    }

    /**
     * Maps to Dialog.setCancelable: false stops the back key and outside touches from cancelling,
     * but either button still dismisses through the click listener.
     */
    public CommonDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    public CommonDialog setMessage(int stringId) {
        messageView.setText(stringId);
        return this;
    }

    public CommonDialog setNegativeText(int stringId) {
        negativeButton.setText(stringId);
        return this;
    }

    public CommonDialog setTitleText(int stringId) {
        titleView.setText(stringId);
        return this;
    }

    /**
     * Both callback types receive the dialog itself, so one listener object can tell which dialog
     * fired.
     */
    public interface OnPositiveClickListener {
        void onClick(CommonDialog commonDialog);
    }

    public interface OnNegativeClickListener {
        void onClick(CommonDialog commonDialog);
    }
}
