package com.evvedor.slideshow.upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

/**
 * Upgrade prompt with a text and two buttons. The buttons only call their listeners; the callers
 * decide whether the dialog closes (a forced upgrade keeps it open after confirm).
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    public UpgradeDialog(@NonNull Context context) {
        super(context, R.style.AppDialogTheme);
        setContentView(R.layout.dialog_upgrade);
        contentView = findViewById(R.id.upgrade_content);
        cancelButton = findViewById(R.id.upgrade_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.upgrade_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
        } else if (v.getId() == R.id.upgrade_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        }
    }

    public UpgradeDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public UpgradeDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public UpgradeDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public UpgradeDialog setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        return this;
    }

    /**
     * With false neither the back key nor a touch outside closes the dialog.
     */
    public UpgradeDialog setCancelable2(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public UpgradeDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public UpgradeDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface CancelListener {
        void onCancel(UpgradeDialog dialog);
    }

    public interface ConfirmListener {
        void onConfirm(UpgradeDialog dialog);
    }
}
