/*
 * Bottom popup for picking a photo filter from a FilterFragment. For VIP filters it decides
 * whether the choice is kept, unlocked through a rewarded ad, or sent to the VIP purchase screen.
 * onCreate registers with EventBus, binds the ok, close and unlock controls and commits the
 * fragment, and onDestroy unregisters. EffectHolder events toggle the ok icon and VIP badge, and
 * VipEvent refreshes the unlock bar. Closing without confirming posts an EffectHolder for the
 * list's first filter for non-VIP users, and show and dismiss post popup events.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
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
import com.evvedor.slideshow.edit.FilterFragment;
import com.evvedor.slideshow.edit.bean.filter.Filter;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.evvedor.slideshow.vip.VipEvent;

import java.util.ArrayList;
import java.util.List;

import data.EditDataHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import app.edit.adapter.FilterAdapter;

import holder.EffectHolder;
import holder.PopupShownEvent;
import holder.PopupDismissedEvent;

import app.filter.ReflectiveBitmapProcessor;

import app.media.MediaPaths;

import app.ad.InterstitialAdController;

import config.AppConfig;

import tracking.ClickTracker;

public class FilterPop extends BottomPopupView implements View.OnClickListener {
    FragmentActivity activity;
    private FilterFragment filterFragment;
    private FilterAdapter adapter;
    private ImageView closeIcon;   //取消图片
    private ImageView vipCheckIcon, vipBadge;    //确定图片
    private FrameLayout fragmentContainer;
    private LinearLayout vipUnlockContainer;
    /**
     * Set only by applyFilter, from the adapter's current selection.
     */
    boolean selectedIsVip = false; //选中是否是VIP滤镜

    /**
     * The checks run in order and the first match wins. A confirmed non-VIP filter, or a vipStatus
     * of "yes", closes the popup through grantAndDismiss. Then come, in turn: not a VIP-pro
     * country, filter ad dialog not due, an ad shown recently, and rewarded ad not ready. Each of
     * these lets confirm finish the choice and sends the unlock path to VipActivity. Only when
     * every check passes is VipRemindDialog shown.
     */
    private void onFilterChosen(boolean confirm) {
        // Reads the selection from the fragment's list adapter, so the fragment's view must
        // already exist.
        adapter = (FilterAdapter) filterFragment.recyclerView.getAdapter();
        if (confirm && !adapter.selectedFilter.isVIP()) {
            grantAndDismiss();
            return;
        }

        if (AppConfig.vipStatus.equals("yes")) {
            grantAndDismiss();
            return;
        }

        // In this branch, and in the not-ready one, confirm goes through applyFilter, which sends
        // a non-VIP user with a VIP filter to VipActivity. The not-due and recently-shown branches
        // call grantAndDismiss instead.
        if (!InterstitialAdController.getInstance().isVipProCountry()) {
            if (confirm) {
                applyFilter();
            } else {
                VipActivity.startVip(getContext(), "Filter");
            }
            return;
        }

        if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_FILTER.getType())) {
            if (confirm) {
                grantAndDismiss();
            } else {
                VipActivity.startVip(getContext(), "Filter");
            }
            return;
        }

        if (InterstitialAdController.getInstance().isRecentlyShown()) {

            if (confirm) {
                grantAndDismiss();
            } else {
                VipActivity.startVip(getContext(), "Filter");
            }
            return;
        }

        if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
            if (confirm) {
                applyFilter();
            } else {
                VipActivity.startVip(getContext(), "Filter");
            }

            // The fallback still runs at once, and a preload is requested so that a later tap can
            // offer the ad.
            InterstitialAdController.getInstance().preloadVipRemind();
            return;
        }
        // The action listener applies the filter (confirm) or opens VipActivity, then dismisses.
        // The VipDialogListener carries this popup and confirm into the ad path.
        new VipRemindDialog(activity)
                .setActionListener((dialog, action) -> {
                    if (confirm) {

                        applyFilter();

                    } else {
                        VipActivity.startVip(getContext(), "Filter");
                    }
                    dialog.dismiss();
                })
                .setVipListener(new VipDialogListener(this, confirm)).show();
    }

    /**
     * Package-private so that the ad callbacks can close the popup after a reward. It clears
     * vipFilterFlag before dismissing.
     */
    final void grantAndDismiss() {
        EditDataHolder.vipFilterFlag = false;
        dismiss();
    }

    private void addFilterFragment() {
        filterFragment = new FilterFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_filter, filterFragment);
        transaction.commit();
    }

    /**
     * For a non-VIP user with a VIP filter selected, this clears the flag, opens VipActivity and
     * posts the first-filter event. Execution then continues, so selectedIsVip is still recorded
     * and dismiss runs again at the end.
     */
    private void applyFilter() {
        adapter = (FilterAdapter) filterFragment.recyclerView.getAdapter();
        if (AppConfig.vipStatus.equals("no")) {
            if (adapter.selectedFilter != null && adapter.selectedFilter.isVIP()) {

                EditDataHolder.vipFilterFlag = false;
                VipActivity.startVip(getContext(), "Filter");
                sendFilterEvent();
                dismiss();
            }

        }

        if (adapter.selectedFilter.isVIP()) {
            selectedIsVip = true;
        } else {
            selectedIsVip = false;
        }

        dismiss();
    }

    /**
     * Runs on create and after each VipEvent, and reads AppConfig.vipStatus. The click listener is
     * bound only while the bar is visible.
     */
    private void updateVipView() {
        if (AppConfig.vipStatus.equals("yes")) {
            vipUnlockContainer.setVisibility(View.GONE);
        } else {
            vipUnlockContainer.setOnClickListener(this);
            vipUnlockContainer.setVisibility(View.VISIBLE);
        }
    }

    public FilterPop(@NonNull Context context) {
        super(context);
        this.activity = (FragmentActivity) context;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_filter_fragment;
    }

    @Override
    protected boolean onBackPressed() {
        sendFilterEvent();
        dismiss();
        return true;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The two @Subscribe methods receive events only between this registration and the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        fragmentContainer = findViewById(R.id.fragment_filter);
        closeIcon = findViewById(R.id.ic_select_pic_close);
        closeIcon.setOnClickListener(this);
        vipCheckIcon = findViewById(R.id.ic_select_pic_ok);
        vipBadge = findViewById(R.id.iv_vip);
        vipCheckIcon.setOnClickListener(this);
        vipUnlockContainer = findViewById(R.id.ll_filter_vip_unlock);
        updateVipView();
        addFilterFragment();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Pairs with the shown event in onShow so listeners can track this popup's visibility.
        new PopupDismissedEvent().post();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        new PopupShownEvent().post();

    }

    /**
     * Posts an EffectHolder for filters.get(0), with a ReflectiveBitmapProcessor built from its
     * filter class. It does nothing when vipStatus is "yes" or when the fragment's list or adapter
     * is missing.
     */
    public void sendFilterEvent() {
        if (filterFragment.recyclerView == null) {
            return;
        }

        if (AppConfig.vipStatus.equals("yes")) {

            return;

        }

        adapter = (FilterAdapter) filterFragment.recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        Filter filter = adapter.filters.get(0);
        ReflectiveBitmapProcessor processor = new ReflectiveBitmapProcessor();
        processor.setFilterClass(filter.getInstaFilter());
        EffectHolder effectHolder = new EffectHolder();
        effectHolder.setFilter(filter);
        effectHolder.setEffect(processor);
        effectHolder.setIntensity(filter.getName());
        effectHolder.post();
    }

    @Override
    protected List<String> getInternalFragmentNames() {
        List<String> list = new ArrayList<>();
        list.add(FilterFragment.class.getSimpleName());
        return list;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);

        int i = v.getId();
        if (i == R.id.ic_select_pic_ok) {
            onFilterChosen(true);//select & unlock
        } else if (i == R.id.ic_select_pic_close) {
            // The first-filter event is posted before dismissing, so closing replaces the
            // previewed selection with the list's first filter for non-VIP users.
            sendFilterEvent();
            dismiss();
        } else if (i == R.id.ll_filter_vip_unlock) {
            onFilterChosen(false);//unlock only
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onOkButtonVisible(EffectHolder okButtonVisibler) {

        Filter filter = okButtonVisibler.getFilter();
        if (filter == null) {
            return;
        }
        if (filter.getName() == R.string.filter_none) {
            vipCheckIcon.setVisibility(View.INVISIBLE);
            vipBadge.setVisibility(View.INVISIBLE);
            com.blankj.utilcode.util.LogUtils.i(filter.getName() + "       filter");
        }
        if (filter.isVIP()) {
            vipCheckIcon.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.VISIBLE);
            com.blankj.utilcode.util.LogUtils.i(filter.isVIP() + "       filter");
            MediaPaths.setPrimaryIcon(vipBadge);
        } else {
            vipCheckIcon.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.INVISIBLE);
            com.blankj.utilcode.util.LogUtils.i(filter.isVIP() + "       filter");
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        if (event.getValue().equals("yes")) {
            EditDataHolder.vipFilterFlag = true;
        }
        updateVipView();

    }
}
