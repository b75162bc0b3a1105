/*
 * Full-screen popup where the user picks low or HD quality for saving a video, with a rewarded-ad
 * button beside the choices. onCreate binds the views to the shared click handler, then picks one
 * of two ad states from the VIP flag and several InterstitialAdController checks. refreshAdState
 * makes that choice again later. Quality row clicks update the quality string, and save passes it
 * to the listener before dismissing. The ad button starts a rewarded ad, and earning its reward
 * records the edit-type dialog as shown.
 */
package com.evvedor.slideshow.edit.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;

import app.ad.InterstitialAdController;

import config.AppConfig;

import app.media.MediaPaths;

import tracking.ClickTracker;

public class SaveVideoNewPop extends FullScreenPopupView implements View.OnClickListener {

    /**
     * This is the value handed to the save listener. It starts as "low" and changes only through
     * the two quality row clicks.
     */
    private String quality = "low";

    private RelativeLayout lowQualityLayout;
    private RelativeLayout hdQualityLayout;
    private ImageView hintImage;

    /**
     * Kept from the constructor because showVipAd is given an Activity rather than the popup's own
     * Context.
     */
    private Activity activity;
    private OnSaveClickListener saveListener;

    private RelativeLayout adLayout;
    private ImageView adButton;

    private LinearLayout qualityContainer;

    /**
     * Records which ad branch onCreate or refreshAdState last took. It is written in both places
     * but not read anywhere in this class.
     */
    private boolean adUnlockVisible = false;

    public SaveVideoNewPop(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Registers a rewarded-ad callback with initRewardedVipAd, then shows the ad with a second
     * callback. Both callbacks record TYPE_EDIT as shown when the reward is earned, and cancelling
     * does nothing.
     */
    private void showRewardAd() {
        InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
            @Override
            public void onRewardEarned() {
                InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EDIT.getType());
            }
            @Override
            public void onCancel() {}
        });

        InterstitialAdController.getInstance().showVipAd(activity, new InterstitialAdController.VipAdCallback() {
            @Override
            public void onRewardEarned() {
                InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EDIT.getType());
            }
            @Override
            public void onCancel() {}
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_save_video_new;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ImageView closeBt = findViewById(R.id.exit);
        hintImage = findViewById(R.id.hintImage);
        lowQualityLayout = findViewById(R.id.lowQualityLayout);
        hdQualityLayout = findViewById(R.id.hdQualityLayout);
        TextView saveBt = findViewById(R.id.save);

        closeBt.setOnClickListener(this);
        lowQualityLayout.setOnClickListener(this);
        hdQualityLayout.setOnClickListener(this);
        saveBt.setOnClickListener(this);
        // MediaPaths fills the hint image once here, and nothing else in this class changes it
        // afterwards.
        MediaPaths.setSecondaryIcon(hintImage);

        adButton = findViewById(R.id.ivSaveNativeOptimizeAd);
        adButton.setOnClickListener(this);
        qualityContainer = findViewById(R.id.llQualityButtons);
        adLayout = findViewById(R.id.adLayout);

        // The ad branch is taken only when the user is not VIP, no ad was shown recently, the
        // edit-type ad dialog is due and a rewarded ad is ready. If any one check fails, the plain
        // branch runs. Each branch pairs a container background with the adUnlockVisible value, so
        // the two stay in step.
        if (!AppConfig.vipStatus.equals("yes") &&
                !InterstitialAdController.getInstance().isRecentlyShown() &&
                InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_EDIT.getType()) &&
                InterstitialAdController.getInstance().isVipRemindRewardedReady()) {

            setAdVisible(true);
            qualityContainer.setBackgroundResource(R.mipmap.shape_quality_container_2_bg);
            adUnlockVisible = true;
        } else {
            setAdVisible(false);
            qualityContainer.setBackgroundResource(R.mipmap.shape_quality_container_1_bg);
            adUnlockVisible = false;
        }
    }

    public void setAdVisible(boolean visible) {
        adLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Every click is tracked first, whichever view it came from.
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.exit) {
            dismiss();
        } else if (id == R.id.lowQualityLayout) {
            // The two rows always receive opposite backgrounds, so only the chosen row appears
            // selected, and then the matching quality is stored.
            lowQualityLayout.setBackgroundResource(R.mipmap.selected_qualify_bg);
            hdQualityLayout.setBackgroundResource(R.mipmap.unselect_qualify_bg);
            quality = "low";
        } else if (id == R.id.hdQualityLayout) {
            lowQualityLayout.setBackgroundResource(R.mipmap.unselect_qualify_bg);
            hdQualityLayout.setBackgroundResource(R.mipmap.selected_qualify_bg);
            quality = "hd";
        } else if (id == R.id.save){
            // setOnSaveClickListener must have been called before save is tapped. The popup
            // dismisses only after the callback returns.
            saveListener.onSaveQuality(quality);
            dismiss();
        } else if (id == R.id.ivSaveNativeOptimizeAd) {
            showRewardAd();
        }
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.saveListener = listener;
    }

    public interface OnSaveClickListener {
        void onSaveQuality(String quality);
    }

    /**
     * Repeats the ad decision from onCreate, except that it does not require
     * isVipRemindRewardedReady, so it can choose the ad branch when no rewarded ad is ready. It
     * must run after onCreate, because qualityContainer and adLayout are assigned there.
     */
    public void refreshAdState() {
        if (!AppConfig.vipStatus.equals("yes") &&
                !InterstitialAdController.getInstance().isRecentlyShown() &&
                InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_EDIT.getType())) {
            setAdVisible(true);
            qualityContainer.setBackgroundResource(R.mipmap.shape_quality_container_2_bg);
            adUnlockVisible = true;
        } else {
            setAdVisible(false);
            qualityContainer.setBackgroundResource(R.mipmap.shape_quality_container_1_bg);
            adUnlockVisible = false;
        }
    }

}
