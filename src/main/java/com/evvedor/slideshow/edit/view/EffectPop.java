/*
 * Bottom popup for choosing an animated effect. A SVGAFragment fills its box, and the confirm
 * button or the VIP entry runs handleEffectUnlock. That method decides between applying the
 * choice, opening VipActivity, or offering a rewarded ad through VipRemindDialog. State is shared
 * through static fields: AppConfig.vipStatus says whether the user is VIP, and
 * EditDataHolder.effectUnlocked records whether the current choice may be kept. The popup
 * registers on the EventBus in onCreate and unregisters in onDestroy, and in between it receives
 * EffectDataHolder and VipEvent posts on the main thread.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.edit.SVGAFragment;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.evvedor.slideshow.vip.VipEvent;

import app.ad.InterstitialAdController;
import app.edit.adapter.EffectAdapter;
import analytics.EditPageEvents;
import slideshow.edit.callback.EffectDataHolder;
import config.AppConfig;
import data.EditDataHolder;
import org.greenrobot.eventbus.Subscribe;
import holder.EmptyHolderK;
import holder.EmptyHolderL;
import holder.EmptyHolderS;
import app.media.MediaPaths;
import tracking.ClickTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom popup for effects. Leaving while EditDataHolder.effectUnlocked is false sends
 * EmptyHolderS, both from onBackPressed() and from the cancel button.
 */
public class EffectPop extends BottomPopupView implements View.OnClickListener {
    private FrameLayout container;
    private ImageView cancelButton;
    FragmentActivity activity;
    private ImageView confirmButton, vipIcon;

    //true表示当前选中的是VIP特效
    boolean vipSelected = false;

    private SVGAFragment svgaFragment;
    private LinearLayout vipLayout;

    public EffectPop(@NonNull Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.edit_effect;
    }

    //关掉关闭pop事件
    final void submitAndDismiss() {
        // Clears the shared unlock flag and logs the submit with true, then closes the popup.
        EditDataHolder.effectUnlocked = false;
        EditPageEvents.effectsSubmit(true);
        dismiss();
    }

    @Override
    protected boolean onBackPressed() {
        if (!EditDataHolder.effectUnlocked) {
            new EmptyHolderS().send();
            EditPageEvents.effectsClickBack();
        }
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; between the two calls, the @Subscribe methods
        // below receive posts on the main thread.
        app.events.EventBusHelper.registerIfAbsent(this);
        container = findViewById(R.id.edit_fl_box);
        cancelButton = findViewById(R.id.drop_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.drop_confirm);
        vipIcon = findViewById(R.id.drop_vip);
        confirmButton.setOnClickListener(this);
        vipLayout = findViewById(R.id.ll_vip);
        updateVipEntry();
        addSvgaFragment();
    }

    private void addSvgaFragment() {
        svgaFragment = new SVGAFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edit_fl_box, svgaFragment);
        transaction.commit();
        // The VIP icon is set here after the fragment commit; it is set again in beforeShow and on
        // each VipEvent.
        MediaPaths.setPrimaryIcon(vipIcon);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Sent on every dismiss, whichever path closed the popup; onShow sends EmptyHolderL as its
        // counterpart.
        new EmptyHolderK().send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        new EmptyHolderL().send();
    }

    /**
     * showAd is true when called from confirm and false when called from the VIP entry. The checks
     * below run in order, and the first match returns. As a result, the reminder dialog appears
     * only for a non-VIP user in a VIP pro country whose dialog is due, with no recent ad shown
     * and a rewarded ad ready.
     */
    private void handleEffectUnlock(boolean showAd) {
        EffectAdapter adapter = (EffectAdapter) svgaFragment.effectList.getAdapter();
        // On confirm, a free effect is applied without any VIP check; a null adapter skips this
        // shortcut.
        if (showAd && adapter != null && !adapter.selectedEffect.isVIP()) {
            submitAndDismiss();
            return;
        }

        if (AppConfig.vipStatus.equals("yes")) {
            submitAndDismiss();
        } else {
            // Here confirm goes through submitSelectedEffect, which still sends a VIP effect to
            // VipActivity; the VIP entry opens VipActivity directly.
            if (!InterstitialAdController.getInstance().isVipProCountry()) {
                if (showAd) {
                    submitSelectedEffect();
                } else {
                    VipActivity.start(getContext(), "effects");
                }
                return;
            }

            // If the dialog is not due for the effect type, or an ad was shown recently, confirm
            // calls submitAndDismiss and the VIP entry opens VipActivity.
            if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_EFFECT.getType())) {
                if (showAd) {
                    submitAndDismiss();
                } else {
                    VipActivity.start(getContext(), "effects");
                }
                return;
            }

            if (InterstitialAdController.getInstance().isRecentlyShown()) {
                if (showAd) {
                    submitAndDismiss();
                } else {
                    VipActivity.start(getContext(), "effects");
                }
                return;
            }

            // An ad that is not ready is preloaded for a later attempt, and this attempt falls
            // back the same way as the country check.
            if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
                InterstitialAdController.getInstance().preloadVipRemind();
                if (showAd) {
                    submitSelectedEffect();
                } else {
                    VipActivity.start(getContext(), "effects");
                }
                return;
            }

            //显示VipPop
            VipRemindDialog dialog = new VipRemindDialog(activity);
            dialog.setConfirmListener(new VipRemindDialog.VipRemindConfirmListener() {
                @Override
                public void onConfirm(VipRemindDialog dialog, String buttonType) {
                    // The dialog's confirm follows the same split: submitSelectedEffect when
                    // reached from confirm, VipActivity when reached from the VIP entry.
                    if (showAd) {
                        submitSelectedEffect();
                    } else {
                        VipActivity.start(getContext(), "effects");
                    }
                    dialog.dismiss();
                }
            });
            dialog.setActionListener(new VipRemindDialog.VipRemindActionListener() {
                @Override
                public void onVipRequired(VipRemindDialog dialog) {
                    // Both ad calls get the same callbacks. On success, the confirm path submits
                    // and the dialog is recorded as shown for the effect type. On cancel, the
                    // reminder dialog only closes.
                    InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                        @Override
                        public void onSuccess() {
                            if (showAd) {
                                submitAndDismiss();
                            }
                            InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EFFECT.getType());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            //关闭vipRemindDialog， 什么都不用做
                            dialog.dismiss();
                        }
                    });
                    InterstitialAdController.getInstance().showVipAd(activity, new InterstitialAdController.VipAdCallback() {
                        @Override
                        public void onSuccess() {
                            if (showAd) {
                                submitAndDismiss();
                            }
                            InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EFFECT.getType());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                }
            }).show();
        }
    }


    /**
     * Requires an adapter with a selected effect. Unlike submitAndDismiss, this checks the chosen
     * effect: a non-VIP user on a VIP effect is sent to VipActivity with effectUnlocked cleared. A
     * free effect sets effectUnlocked to true, and the submit is logged with vipSelected.
     */
    private void submitSelectedEffect() {
        //取出当前Adapter
        EffectAdapter adapter = (EffectAdapter) svgaFragment.effectList.getAdapter();
        if (AppConfig.vipStatus.equals("no") && adapter.selectedEffect != null && adapter.selectedEffect.isVIP()) {
            //如果点击的是VIP则进入VIP页面
            EditDataHolder.effectUnlocked = false;
            VipActivity.start(getContext(), "effects");
            new EmptyHolderS().send();
            EditPageEvents.limit("effects");
            dismiss();
        }
        //如果选择的是vip，则vipSelected为true，
        if (adapter.selectedEffect.isVIP()) {
            vipSelected = true;
        } else {
            vipSelected = false;
            EditDataHolder.effectUnlocked = true;
        }

        EditPageEvents.effectsSubmit(vipSelected);
        dismiss();
    }

    private void updateVipEntry() {
        // VIP users never see the VIP row. For other users it is shown and made clickable, and a
        // tap leads to handleEffectUnlock(false).
        if (AppConfig.vipStatus.equals("yes")) {
            vipLayout.setVisibility(GONE);
        } else {
            vipLayout.setOnClickListener(this);
            vipLayout.setVisibility(VISIBLE);
        }
    }

    //关闭弹出框的点击事件，OK和return事件
    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int id = v.getId();
        if (id == R.id.drop_cancel) {
            // Unlike the back press, this path logs effectsClickBack even when the effect is
            // unlocked.
            if (!EditDataHolder.effectUnlocked) {
                new EmptyHolderS().send();
            }
            EditPageEvents.effectsClickBack();
            dismiss();
        } else if (id == R.id.drop_confirm) {
            handleEffectUnlock(true);
        } else if (id == R.id.ll_vip) {
            handleEffectUnlock(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOkButtonVisible(EffectDataHolder effectDataHolder) {
        SvgaBean.EffectData data = effectDataHolder.getEffectData();
        if (!TextUtils.isEmpty(data.getNone()) && data.getNone().equals("none")) {
            confirmButton.setVisibility(INVISIBLE);
            vipIcon.setVisibility(INVISIBLE);
        }
        // The VIP icon follows the chosen effect's VIP flag; the confirm button is made visible in
        // both branches.
        if (data.isVIP()) {
            confirmButton.setVisibility(VISIBLE);
            vipIcon.setVisibility(VISIBLE);
        } else {
            confirmButton.setVisibility(VISIBLE);
            vipIcon.setVisibility(INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        // Any value other than "yes" leaves the flag unchanged, but the VIP row and icon are still
        // refreshed.
        if (event.getValue().equals("yes")) {
            EditDataHolder.effectUnlocked = true;
        }
        updateVipEntry();
        MediaPaths.setPrimaryIcon(vipIcon);
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // The icon is refreshed before every show, as well as after creation and on each VipEvent.
        MediaPaths.setPrimaryIcon(vipIcon);
    }
}
