/*
 * Bottom popup with two looks chosen by VipPopType: Retry shows try-again text and icon,
 * AlreadyPurchase shows already-purchased ones. setContent has to be called before the popup is
 * shown, because onCreate reads the type when it builds the view. The action button passes the
 * type to the OnTryAgainListener, if one is set, and then dismisses; the close button only
 * dismisses.
 */
package com.evvedor.slideshow.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;

import tracking.ClickTracker;

public class VipPop extends BottomPopupView {

    private ImageView iconView;
    private TextView titleView;
    /**
     * Read only when the action button is clicked, so it can be set after show().
     */
    public OnTryAgainListener tryAgainListener;

    public interface OnTryAgainListener {
        void onTryAgain(VipPopType popType);
    }

    public enum VipPopType {
        Retry,
        AlreadyPurchase,
    }

    private ImageView closeButton;
    private TextView actionButton;


    public VipPop(@NonNull Context context) {
        super(context);
    }

    /**
     * Set by setContent; onCreate reads it to pick the title, button text and icon.
     */
    private VipPopType popType;

    @Override
    protected void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.close_button);
        actionButton = findViewById(R.id.action_button);
        titleView = findViewById(R.id.title_text);
        iconView = findViewById(R.id.icon_image);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The listener runs before dismiss, so DiscountVipActivity's relaunched purchase
                // starts while the popup is still closing.
                if (tryAgainListener != null) {
                    tryAgainListener.onTryAgain(popType);
                }
                dismiss();
            }
        });

        // Each of the two enum values has its own branch; the text comes from string resources and
        // the icon from mipmaps.
        if (popType.equals(VipPopType.Retry)) {
            titleView.setText(getResources().getString(R.string.vip_purchase_try_again_title));
            actionButton.setText(getResources().getString(R.string.vip_purchase_try_again));
            iconView.setImageResource(R.mipmap.ic_pay_retry);
        } else if (popType.equals(VipPopType.AlreadyPurchase)) {
            titleView.setText(getResources().getString(R.string.vip_purchase_you_have_already_purchase_title));
            actionButton.setText(getResources().getString(R.string.vip_purchase_you_have_already_purchase));
            iconView.setImageResource(R.mipmap.ic_pay_has_buy);
        }
    }


    public void setContent(VipPopType payError) {
        popType = payError;
    }

    public void setOnTryAgin(OnTryAgainListener listener) {
        this.tryAgainListener = listener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.vip_pop;
    }


}
