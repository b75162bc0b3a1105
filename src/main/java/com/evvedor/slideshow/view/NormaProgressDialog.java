/*
 * Wraps ProgressDialog so that it uses its own content layout in a window that wraps its content,
 * and so that touches outside do not cancel it. The setup runs in onCreate, which Dialog calls
 * when it is first created, for example on the first show.
 */
package com.evvedor.slideshow.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class NormaProgressDialog extends ProgressDialog {
    public NormaProgressDialog(Context context) {
        super(context);
    }

    public NormaProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(getContext());
    }

    private void initWindow(Context context) {
        setCanceledOnTouchOutside(false);
        setContentView(2131558641);
        // The size is set after setContentView, so the window wraps the custom layout instead of
        // taking the theme's default size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
    }
}
