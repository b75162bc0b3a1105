/*
 * Dialog on the vip_remind_view layout that offers joining VIP, watching an ad, or closing. Join
 * VIP passes the constructor's type string to the ActionListener; with the one-argument
 * constructor that string is null. Watch-ad logs an event and checks whether the rewarded ad is
 * ready. If it is not ready, the dialog shows a toast, disables and greys the button, and opens
 * VipActivity 1.5 seconds later. If it is ready, the VipListener is called. Several setters are
 * aliases that set the same two listeners and return the dialog for chaining.
 */
package com.evvedor.slideshow.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.VipPageEvents;

import com.blankj.utilcode.util.ToastUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.vip.VipActivity;

import tracking.ClickTracker;

import app.ad.InterstitialAdController;

public class VipRemindDialog extends Dialog {
    private final Context context;
    private ActionListener actionListener;
    private RelativeLayout vipLayout;
    private TextView closeView;
    /**
     * Public and passed unchanged to onAction, so callers may set it after construction.
     */
    public String type;
    private VipListener vipListener;
    private RelativeLayout watchAdLayout;

    public VipRemindDialog(@NonNull Context context, String type) {
        super(context, R.style.AppDialogTheme);
        this.context = context;
        this.type = type;
        initData();
    }

    public VipRemindDialog(@NonNull Context context) {
        super(context, R.style.AppDialogTheme);
        this.context = context;
        initData();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case R.id.join_vip:
                    if (actionListener != null) {
                        // The dialog stays open here; dismissing it is up to the listener.
                        actionListener.onAction(VipRemindDialog.this, type);
                    }
                    break;
                case R.id.close_view:
                    dismiss();
                    break;
                case R.id.ViewAD:
                    VipPageEvents.watchAd();
                    // Readiness comes from the InterstitialAdController singleton at the moment of
                    // the click.
                    if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
                        ToastUtils.showShort(R.string.adNotReady);

                        // Once disabled, the button stays off for the rest of this dialog's life,
                        // because nothing in this class re-enables it.
                        watchAdLayout.setEnabled(false); // 禁用view
                        watchAdLayout.setClickable(false); // 禁用点击事件
                        watchAdLayout.setBackgroundColor(context.getResources().getColor(R.color.watchBackGroudColor)); // 设置背景颜色

                        // 1.5秒后启动VipActivity
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), VipActivity.class);
                                // VipActivity receives "WatchAD" under the "type" extra.
                                intent.putExtra("type", "WatchAD");
                                getContext().startActivity(intent);
                            }
                        }, 1500);

                    } else {
                        // When the ad is ready the dialog does not show it itself. With no
                        // VipListener set, the click does nothing beyond the logged event.
                        if (vipListener != null) {
                            vipListener.onVipRequired(VipRemindDialog.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        // Views are bound before init runs. init is currently empty.
        initViews();
        init();
    }

    private void init() {
    }

    private void initViews() {
        setContentView(R.layout.vip_remind_view);
        watchAdLayout = findViewById(R.id.ViewAD);
        watchAdLayout.setOnClickListener(clickListener);
        vipLayout = findViewById(R.id.join_vip);
        vipLayout.setOnClickListener(clickListener);
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(clickListener);

    }

    public VipRemindDialog setActionListener(ActionListener actionListener) {
        // Returns this so that calls can be chained after construction.
        this.actionListener = actionListener;
        return this;
    }

    public VipRemindDialog setVipListener(VipListener vipListener) {
        this.vipListener = vipListener;
        return this;
    }

    public interface ActionListener {
        void onAction(VipRemindDialog dialog, String type);
    }

    public interface VipListener {
        void onVipRequired(VipRemindDialog dialog);
    }

    /**
     * Join-VIP button listener under the names some callers use: setConfirmListener and
     * setOnSubscribeListener set the same listener as setActionListener(ActionListener).
     */
    public VipRemindDialog setConfirmListener(ActionListener actionListener) {
        return setActionListener(actionListener);
    }

    public VipRemindDialog setOnSubscribeListener(ActionListener actionListener) {
        return setActionListener(actionListener);
    }

    /**
     * Watch-ad button listener under the names some callers use; same as setVipListener.
     */
    public VipRemindDialog setActionListener(VipListener vipListener) {
        // Java picks this overload by argument type, so passing a VipListener sets the watch-ad
        // listener despite the method's name. A lambda with one parameter resolves here, and a
        // lambda with two parameters resolves to the ActionListener overload.
        return setVipListener(vipListener);
    }

    public VipRemindDialog setOnWatchAdListener(VipListener vipListener) {
        return setVipListener(vipListener);
    }

    /**
     * Adds no methods and can be passed anywhere a VipListener is accepted.
     */
    public interface VipRemindActionListener extends VipListener {
    }

    /**
     * Join-VIP listener whose callers implement either onAction or onConfirm.
     */
    public interface VipRemindConfirmListener extends ActionListener {
        /**
         * The default onAction forwards to onConfirm, so an implementer may override either
         * method. If neither is overridden, the empty onConfirm makes Join VIP do nothing.
         */
        @Override
        default void onAction(VipRemindDialog dialog, String type) {
            onConfirm(dialog, type);
        }

        default void onConfirm(VipRemindDialog dialog, String type) {
        }
    }


}
