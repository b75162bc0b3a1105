/*
 * A two-button message dialog on a rounded white background, set up through chained setters that
 * store listeners and set button text and colors. Taps on the message or on either button go to
 * one handler, which calls the matching listener if one is set and then cancels the dialog. A
 * private showing flag, not the window state, backs isShowing and showSafely, so repeated
 * showSafely calls do nothing until a click clears it. showSafely casts the context to Activity,
 * so the dialog must be built with an Activity.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;
import app.util2.ScreenUtils;

public class NomalMessageDialog extends Dialog implements View.OnClickListener{

    private Context context;            //上下文
    private TextView positiveButton;    //确认按钮
    private TextView negativeButton;    //取消按钮
    private TextView messageTextView;   //弹框信息
    private View rootView;              //弹框视图

    /**
     * Set by showSafely and cleared only in onClick; isShowing reports this flag.
     */
    private boolean showing;
    private int positiveColor;           //高亮按钮颜色
    private int negativeColor;           //灰色主题按钮样式

    /**
     * 点击确定回调
     */
    private OnPositiveListener positiveListener;
    /**
     * 点击取消回调
     */
    private OnNegativeListener negativeListener;

    public NomalMessageDialog(@NonNull Context context) {
        super(context, R.style.dialogFullScreen);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, R.layout.layout_nomal_message, null);
        setContentView(rootView);
        negativeButton = (TextView) rootView.findViewById(R.id.btn_dialog_negative);
        negativeButton.setOnClickListener(this);
        positiveButton = (TextView) rootView.findViewById(R.id.btn_dialog_positive);
        positiveButton.setOnClickListener(this);
        messageTextView = (TextView) rootView.findViewById(R.id.tv_message);
        messageTextView.setOnClickListener(this);
        // The isHightLight overloads pick between these two colors: true gives positiveColor and
        // false gives negativeColor, on either button.
        positiveColor = context.getResources().getColor(R.color.colorAccent);
        negativeColor = Color.parseColor("#828292");
         applyBackground();

    }
     private void applyBackground(){
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // A 5 dp radius is converted to pixels so the rounding looks the same at any screen
        // density; this drawable replaces the root view's background from the layout.
        bg.setCornerRadius(ScreenUtils.dpToPx(context, 5.0F));
        bg.setColor(Color.WHITE);
        rootView.setBackground(bg);
    }

    public NomalMessageDialog setMessage(String message) {
        this.messageTextView.setText(message);
        return this;
    }

    /**
     * The stored listener is replaced even when title is null; a null title keeps the layout's
     * text, and this overload never changes the text color.
     */
    public NomalMessageDialog setPositiveButton(String title, OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        if (title != null) {
            this.positiveButton.setText(title);
        }
        return this;
    }

    /**
     * Color is applied only inside the title check, so a null title keeps both the old text and
     * the old color whatever isHightLight is.
     */
    public NomalMessageDialog setPositiveButton(String title,boolean isHightLight, OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        if (title != null) {
            this.positiveButton.setText(title);
            if (isHightLight) {
                positiveButton.setTextColor(positiveColor);
            } else {
                positiveButton.setTextColor(negativeColor);
            }
        }
        return this;
    }

    public NomalMessageDialog setNegativeButton(String title, OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
        if (title != null) {
            this.negativeButton.setText(title);
        }
        return this;
    }

    public NomalMessageDialog setNegativeButton(String title,boolean isHightLight, OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
        if (title != null) {
            this.negativeButton.setText(title);
            if (isHightLight) {
                negativeButton.setTextColor(positiveColor);
            } else {
                negativeButton.setTextColor(negativeColor);
            }
        }
        return this;
    }

    /**
     * 回调接口
     */
    public interface OnPositiveListener {
        void onPositiveClick(NomalMessageDialog dialog);
    }

    /**
     * 回调接口
     */
    public interface OnNegativeListener {
        void onNegativeClick(NomalMessageDialog dialog);
    }

    /**
     * Returns early when already marked showing, or when the Activity is finishing or destroyed,
     * so no window is added to an Activity that is going away.
     */
    public void showSafely() {
        if (showing) {
            return;
        }

        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            return;
        }

        showing = true;
        show();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * 按钮点击回调
     */
    @Override
    public void onClick(View v) {
        // The listener runs before cancel(), so it still sees the dialog open; a tap on the
        // message text matches no case and only closes the dialog.
        ClickTracker.trackClick(v);
        switch (v.getId()) {
            case R.id.btn_dialog_negative:
                if (negativeListener != null) {
                    negativeListener.onNegativeClick(NomalMessageDialog.this);
                }
                break;
            case R.id.btn_dialog_positive:
                if (positiveListener != null) {
                    positiveListener.onPositiveClick(NomalMessageDialog.this);
                }
                break;
            default:
                break;
        }
        // Every click, with or without a listener, ends by cancelling and clearing showing, which
        // lets showSafely show the dialog again.
        cancel();
        showing = false;
    }
}
