/*
 * Shows a non-cancelable progress dialog that fills the screen width and is centered, built from
 * the make-video layout; the constructor does all setup, so callers only show and dismiss it.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

public class MakeVideoDialog extends Dialog{
    private Context context;            //上下文
    private TextView messageTextView;   //弹框信息
    private View rootView;              //弹框视图
    private ProgressBar progressBar;


    public MakeVideoDialog(@NonNull Context context) {
        super(context,R.style.dialogFullScreen);
        this.context=context;
        initView();
    }

    /**
     * Width is set to MATCH_PARENT after setContentView so the window spans the screen while
     * height follows the content; with setCancelable(false) the back key does not close it, so
     * whoever shows it must dismiss it.
     */
    private void initView(){
        rootView=ViewGroup.inflate(context,R.layout.dialog_make_video,null);
        setContentView(rootView);
        setCancelable(false);
        progressBar= (ProgressBar) rootView.findViewById(com.evvedor.slideshow.R.id.progress_bar);
        messageTextView= (TextView) rootView.findViewById(R.id.tv_saving);
        Window window=getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);


    }
}
