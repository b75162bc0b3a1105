/*
 * Dialog on the voice_record_view layout with two tappable views. The GIF forwards to a confirm
 * listener and the text view to a cancel listener, and each listener receives this dialog. Back
 * presses and outside touches are both turned off, and the shown handlers never call dismiss.
 * Closing the dialog is therefore left to whoever sets the listeners.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

import pl.droidsonroids.gif.GifImageView;

public class VipRecordDialog extends Dialog {
    private final Context context;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private GifImageView gifView;
    private TextView textView;

    public VipRecordDialog(@NonNull Context context) {
        super(context, R.style.AppDialogTheme);
        this.context = context;
        init();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // A switch on resource ids needs the R ids to be compile-time constants, as they are
            // in an application module.
            switch (v.getId()) {
                case R.id.gifView:
                    // With no listener set, a tap does nothing, and because the dialog cannot be
                    // cancelled it stays open.
                    if (confirmListener != null) {
                        confirmListener.onConfirm(VipRecordDialog.this);
                    }
                    break;
                case R.id.textView:
                    if (cancelListener != null) {
                        cancelListener.onCancel(VipRecordDialog.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.voice_record_view);
        gifView = findViewById(R.id.gifView);
        gifView.setOnClickListener(clickListener);
        textView = findViewById(R.id.textView);
        textView.setOnClickListener(clickListener);
        // With both settings off, neither the back key nor a tap outside closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface ConfirmListener {
        void onConfirm(VipRecordDialog dialog);
    }

    public interface CancelListener {
        void onCancel(VipRecordDialog dialog);
    }
}
