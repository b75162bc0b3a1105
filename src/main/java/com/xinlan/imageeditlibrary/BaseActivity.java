package com.xinlan.imageeditlibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the image editor, with the editor's loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A spinner dialog with the given message, not shown yet.
     */
    public static Dialog createLoadingDialog(Context context, int messageId, boolean cancelable) {
        return createLoadingDialog(context, messageId, cancelable, 0);
    }

    /**
     * Same, with a dialog theme; 0 keeps the default dialog theme.
     */
    public static Dialog createLoadingDialog(Context context, int messageId, boolean cancelable, int themeResId) {
        ProgressDialog dialog = themeResId == 0 ? new ProgressDialog(context) : new ProgressDialog(context, themeResId);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
