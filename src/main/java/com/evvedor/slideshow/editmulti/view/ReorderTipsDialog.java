/*
 * A transparent-style dialog that shows reorder tips with a "don't show again" checkbox. Clicking
 * the confirm text notifies an optional listener and then closes the dialog; callers read the
 * checkbox through isDontShowAgain.
 */
package com.evvedor.slideshow.editmulti.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class ReorderTipsDialog extends Dialog {
    private CheckBox dontShowCheckBox;
    private TextView titleView;
    private TextView confirmButton;

    private OnConfirmListener onConfirmListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // Only the confirm view gets this listener, and the id check ignores any other id. The
            // listener runs before dismiss, so it can still read isDontShowAgain while the dialog
            // is showing.
            if (v.getId() == R.id.text_confirm) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(ReorderTipsDialog.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };

    public ReorderTipsDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_reorder_tips);
        titleView = findViewById(R.id.text_title);
        dontShowCheckBox = findViewById(R.id.check_dont_show_again);
        confirmButton = findViewById(R.id.text_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns this so the call can be chained after the constructor. Passing null just turns off
     * the callback.
     */
    public ReorderTipsDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public boolean isDontShowAgain(){
        return dontShowCheckBox.isChecked();
    }

    public interface OnConfirmListener{
        void onConfirm(ReorderTipsDialog dialog);
    }
}
