/*
 * Shows the edit_progress layout in a Dialog styled with FullScreenDialog; the content view is set
 * once, in the constructor.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

public class ChangingDialog extends Dialog {
    public ChangingDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.edit_progress);
    }
}
