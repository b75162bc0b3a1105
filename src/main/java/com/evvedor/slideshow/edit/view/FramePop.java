/*
 * Bottom popup that hosts a FrameFragment for picking a frame and decides how the choice is
 * committed. The apply button and the VIP banner both go through checkVipAndApply, which, by VIP
 * status, country, ad timing and rewarded-ad readiness, commits the frame, opens the VIP page or
 * shows a VipRemindDialog whose ad callbacks can end in applySelection. Frame choices arrive as
 * FrameHolder events and drive button visibility; back and clear post an empty-path FrameHolder
 * unless EditDataHolder.keepFrame is set.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ad.InterstitialAdController;
import app.edit.adapter.FrameAdapter;
import analytics.EditPageEvents;
import config.AppConfig;
import org.greenrobot.eventbus.Subscribe;
import holder.EmptyHolderO;
import holder.EmptyHolderP;
import holder.FrameHolder;
import app.media.MediaPaths;
import data.EditDataHolder;
import tracking.ClickTracker;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.edit.FrameFragment;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.evvedor.slideshow.vip.VipEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class FramePop extends BottomPopupView implements View.OnClickListener {

    private ImageView applyButton;
    private ImageView noneButton;
    private ImageView clearButton;

    private FrameFragment frameFragment;
    private LinearLayout vipContainer;
    boolean isVipFrame = false;

    /**
     * Package-visible so VipRemindListener can hand the activity to the ad controller when showing
     * an ad.
     */
    FragmentActivity activity;

    public FramePop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    /**
     * Commits the current choice and closes the popup; also called from AdUnlockCallback and
     * AdUnlockFallbackCallback. Setting keepFrame to false means a later back or clear press posts
     * the empty frame, and the submit event is logged with true whatever frame was chosen.
     */
    final void applySelection() {
        EditDataHolder.keepFrame = false;
        EditPageEvents.frameSubmit(true);
        dismiss();
    }

    private void setupFragment() {
        frameFragment = new FrameFragment();
        // Replaces whatever occupies frame_fragment_container with a fresh FrameFragment; commit()
        // schedules the transaction rather than running it at once.
        FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.frame_fragment_container, frameFragment);
        beginTransaction.commit();
        MediaPaths.setPrimaryIcon(noneButton);
    }

    /**
     * Checks run in order and the first match returns: non-VIP apply, VIP user, non-pro country,
     * dialog not due, recently shown, rewarded ad not ready, then the reminder dialog. apply is
     * true for the apply button and false for the VIP banner, whose branches open the VIP page.
     * Example: apply on a VIP frame by a non-VIP user in a pro country, dialog due, not recently
     * shown, ad ready, reaches the dialog.
     */
    private void checkVipAndApply(final boolean apply) {
        FrameAdapter adapter = (FrameAdapter) frameFragment.recyclerView.getAdapter();

        // A frame must be selected; a null one throws NullPointerException, and onBackPressed()
        // sets the selection to null.
        boolean currentSelectedFrameVip = adapter.selectedFrame.isVIP;
        if (apply && !currentSelectedFrameVip) {
            applySelection();

            return;
        }

        if (AppConfig.vipStatus.equals("yes")) {
            applySelection();

            return;
        }
        if (!InterstitialAdController.getInstance().isVipProCountry()) {
            if (apply) {
                applyVipFrame();
            } else {
                VipActivity.startVip(getContext(), "frame");
            }

            return;
        }

        // Check ad setting and decide whether to show VIP dialog
        if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_FRAME.getType())) {
            if (apply) {
                applySelection();
            } else {
                VipActivity.startVip(getContext(), "frame");
            }

            return;
        }

        if (InterstitialAdController.getInstance().isRecentlyShown()) {
            if (apply) {
                applySelection();
            } else {
                VipActivity.startVip(getContext(), "frame");
            }

            return;
        }

        // Without a ready rewarded ad the reminder dialog is skipped and the same branches as the
        // non-pro-country case are taken.
        if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
            if (apply) {
                applyVipFrame();
            } else {
                VipActivity.startVip(getContext(), "frame");
            }

            return;
        }

        // The dialog's action button routes like the non-pro-country case, while VipRemindListener
        // handles the watch-ad route and receives this popup and the apply flag.
        new VipRemindDialog(activity).setActionListener(new VipRemindDialog.ActionListener() {
            @Override
            public void onAction(VipRemindDialog dialog, String action) {
                if (apply) {
                    applyVipFrame();
                } else {
                    VipActivity.startVip(getContext(), "frame");
                }

                dialog.dismiss();
            }
        }).setVipListener(new VipRemindListener(this, apply)).show();
    }

    /**
     * When the user is not VIP and the selected frame is VIP, it opens the VIP page, posts an
     * empty-path FrameHolder to clear the frame and dismisses. Execution then continues past that
     * block, so the limit and submit events are logged in every case, using the selected frame's
     * VIP flag.
     */
    private void applyVipFrame() {
        FrameAdapter adapter = (FrameAdapter) frameFragment.recyclerView.getAdapter();
        if (AppConfig.vipStatus.equals("no")) {
            Frame.Frames frame = adapter.selectedFrame;
            if (frame != null && frame.isVIP) {
                EditDataHolder.keepFrame = false;
                VipActivity.startVip(getContext(), "frame");

                FrameHolder frameHolder = new FrameHolder();
                Frame.Frames frames = new Frame.Frames();
                frames.setPath("");
                frameHolder.setFrames(frames);
                frameHolder.post();

                dismiss();
            }
        }

        if (adapter.selectedFrame.isVIP) {
            isVipFrame = true;
        } else {
            isVipFrame = false;
        }
        EditPageEvents.limit("frame");

        EditPageEvents.frameSubmit(isVipFrame);
        dismiss();
    }

    private void updateVipView() {
        if (AppConfig.vipStatus.equals("yes")) {
            vipContainer.setVisibility(View.GONE);
        } else {
            vipContainer.setOnClickListener(this);
            vipContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onBackPressed() {
        FrameAdapter adapter = (FrameAdapter) frameFragment.recyclerView.getAdapter();
        adapter.selectedFrame = null;
        // Unless keepFrame is set by a VIP event, an empty-path FrameHolder is posted to reset the
        // frame; returning true consumes the back press.
        if (!EditDataHolder.keepFrame) {
            FrameHolder frameHolder = new FrameHolder();
            Frame.Frames frames = new Frame.Frames();
            frames.setPath("");
            frameHolder.setFrames(frames);
            frameHolder.post();
        }
        EditPageEvents.frameClickBack();
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        applyButton = (ImageView) findViewById(R.id.apply_button);
        noneButton = (ImageView) findViewById(R.id.none_button);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        applyButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        vipContainer = (LinearLayout) findViewById(R.id.popup_frame_vip_container);

        // Order matters: updateVipView needs vipContainer found above, and setupFragment sets the
        // icon of noneButton.
        updateVipView();
        setupFragment();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Posts an EmptyHolderO event on every dismissal, including those from applySelection,
        // back and clear.
        new EmptyHolderO().post();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        new EmptyHolderP().post();
    }

    @Override
    protected List<String> getInternalFragmentNames() {
        List<String> list = new ArrayList<>();
        list.add("FrameFragment");
        return list;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_frame_layout;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        FrameAdapter adapter = (FrameAdapter) frameFragment.recyclerView.getAdapter();
        int id = v.getId();
        if (id == R.id.apply_button) {
            checkVipAndApply(true);
        } else if (id == R.id.clear_button) {
            // Same reset as a back press, but the adapter's selection is left in place.
            if (!EditDataHolder.keepFrame) {
                FrameHolder frameHolder = new FrameHolder();
                Frame.Frames frames = new Frame.Frames();
                frames.setPath("");
                frameHolder.setFrames(frames);
                frameHolder.post();
            }

            EditPageEvents.frameClickBack();
            dismiss();
        } else if (id == R.id.popup_frame_vip_container) {
            checkVipAndApply(false);
        }
    }

    /**
     * Also receives the empty-path FrameHolder posts this class makes. A frame whose none value is
     * "none" hides both buttons first, but the following branch then shows applyButton in either
     * case, so the end state is: a VIP frame shows both buttons, any other frame shows only
     * applyButton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrameOkButton(FrameHolder frameHolder) {
        final Frame.Frames frames = frameHolder.getFrames();
        if (!TextUtils.isEmpty(frames.getNone()) && frames.getNone().equals("none")) {
            applyButton.setVisibility(View.GONE);
            noneButton.setVisibility(View.GONE);
        }
        if (frames.isVIP) {
            applyButton.setVisibility(View.VISIBLE);
            noneButton.setVisibility(View.VISIBLE);
        } else {
            noneButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        // A "yes" value sets keepFrame, so later back and clear presses keep the chosen frame
        // instead of posting the empty one.
        if (vipEvent.getValue().equals("yes")) {
            EditDataHolder.keepFrame = true;
        }
        MediaPaths.setPrimaryIcon(noneButton);
        updateVipView();

        // frameFragment is assigned only in setupFragment, so it and its adapter are checked
        // before the list is refreshed.
        if (frameFragment != null && frameFragment.adapter != null) {
            frameFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        MediaPaths.setPrimaryIcon(noneButton);
    }
}
