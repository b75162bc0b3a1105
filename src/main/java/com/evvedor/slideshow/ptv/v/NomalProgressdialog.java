/*
 * A ProgressDialog that puts in a custom progress layout when it is created, sizes its window to
 * the content, and is not dismissed by taps outside it.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.evvedor.slideshow.R;

public class NomalProgressdialog extends ProgressDialog {



    public NomalProgressdialog(Context context) {
        super(context);
    }
    public NomalProgressdialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs from onCreate after the base class has built its views, so setContentView replaces the
     * stock progress content and the window size is applied on each creation.
     */
    private void initView(Context context) {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
