/*
 * Dialog in the CustomDialog style that inflates layout_face_dialog and wires its close icon in
 * the constructor. A tap on the close icon is logged through ClickTracker and dismisses the dialog
 * only while it is showing.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class FaceDialog extends Dialog {
    public FaceDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.layout_face_dialog);
        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (FaceDialog.this.isShowing()) {

                    dismiss();
                }
            }
        });
    }
}
