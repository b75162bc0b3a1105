/*
 * Screen for one template: shows its name, photo-count rule, VIP badge, cover image and an SVGA
 * preview, plus a "use" button with a download progress bar and, for non-VIP users, a native ad.
 * onCreate binds views, then builds a presenter that receives this activity as its view, so most
 * methods here are callbacks the presenter invokes. Clicks and the back key are forwarded to
 * presenter.onMenuItemClick by view id. State shared across callbacks is the last SVGA frame (for
 * pause and resume), the visibility flag set in onResume and onStop, and a released flag that
 * keeps unregistering and presenter release to one run.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.TemDetailEvents;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.vt.lib.adcenter.AdCenterManager;

import config.AppConfig;

import contract.DetailView;

import app.events.EventBusHelper;

import app.detail.DetailFinishEvent;

import com.bumptech.glide.request.RequestOptions;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import app.media.MediaPaths;

import org.greenrobot.eventbus.ThreadMode;

import app.preview2.TemplateDetailPresenter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.util2.KeyboardLeakFixer;
import app.util2.ScreenUtils;
import app.util2.ToastUtils2;

public class DetailActivity extends BaseActivity implements DetailView {


  @BindView(R.id.mSVGAImageView)
  SVGAImageView mSVGAImageView;
  @BindView(R.id.mCenterIV)
  ImageView mCenterIV;
  @BindView(R.id.mCollectionIV)
  ImageView mCollectionIV;
  @BindView(R.id.mTitleTV)
  TextView mTitleTV;
  @BindView(R.id.mPlayLayout)
  RelativeLayout mPlayLayout;
  @BindView(R.id.mPlayBtn)
  ImageView mPlayBtn;
  @BindView(R.id.mPhotonumTV)
  TextView mPhotonumTV;
  @BindView(R.id.ivVipDetail)
  ImageView ivVipDetail;
  @BindView(R.id.mUseLayout)
  RelativeLayout mUseLayout;
  @BindView(R.id.mUseTV)
  TextView mUseTV;
  @BindView(R.id.progress_bar)
  ZzHorizontalProgressBar mProgressBar;
  @BindView(R.id.mNativeadLayout)
  LinearLayout mNativeadLayout;

  private BasePopupView popupView;
  private TemplateDetailPresenter presenter;

  /**
   * Last frame reported by the SVGA callback; pause and play step to it so playback resumes where
   * it stopped.
   */
  private int currentFrame;

  /**
   * Starts true; onStop clears it and onResume sets it, and onVideoLoaded only starts playback
   * while it is true.
   */
  private boolean visible = true;

  /**
   * Set by exitPage or onDestroy so that unregistering and presenter.release run once even when
   * both are reached.
   */
  private boolean released;

  public boolean isVisible() {
    return visible;
  }


  /**
   * Views are wired before the presenter exists, because presenter callbacks write to the bound
   * views.
   */
  private void init() {

    initViews();
    initPresenter();
  }

  private void initPresenter() {
    // Registration is undone in exitPage or onDestroy, whichever runs first.
    EventBusHelper.register(this);

    presenter = new TemplateDetailPresenter(this);
    presenter.init(getIntent());
    presenter.loadTemplate();
  }

  private void initViews() {
    // The use button is not in the @OnClick list, so it gets a debouncing listener here and still
    // reaches onViewClicked.
    mUseLayout.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
      @Override
      public void onDebouncingClick(View v) {
        onViewClicked(v);
      }
    });

    // Any vipStatus other than exactly "yes" loads the ad, including "no".
    if(!AppConfig.vipStatus.equals("yes")) {
      AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEOTEMPLATE_DETAIL.getType(),
          mNativeadLayout);
    }
  }

  public static void start(Context cxt, TemplateApiEntity templateEntity, String categoryId) {
    Intent intent = new Intent(cxt, DetailActivity.class);
    // Both extras go into the intent that the presenter receives in init.
    intent.putExtra("INTENT_KEY_TEMPLATEENTITY", templateEntity);
    intent.putExtra("INTENT_KEY_CATEGORY_ID", categoryId);
    cxt.startActivity(intent);
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void onVideoLoaded(SVGAVideoEntity videoItem) {
    // The play area is shown and the static cover hidden as soon as the animation is ready.
    mPlayLayout.setVisibility(View.VISIBLE);
    hideCenterImage();

    // measure(0, 0) asks for the natural size with unspecified specs; posting delays scaleView
    // until after the next layout pass.
    mPlayLayout.measure(0, 0);
    mPlayLayout.post(new Runnable() {
      @Override
      public void run() {
        presenter.scaleView(mPlayLayout.getMeasuredWidth(), mPlayLayout.getMeasuredHeight());
      }
    });

    mSVGAImageView.setVideoItem(videoItem);

    mSVGAImageView.setCallback(new SVGACallback() {
      @Override
      public void onStep(int frame, double percentage) {
        // Recording every step keeps currentFrame current for pauseVideo and playVideo.
        currentFrame = frame;
      }

      @Override
      public void onFinished() {
        // When a run finishes, the presenter is asked to start playback again.
        presenter.startSvgaPlayback();
      }

      @Override
      public void onPause() {
      }

      @Override
      public void onRepeat() {
      }
    });
    // The first frame is stepped to and played only while the screen is visible; otherwise the
    // loaded item waits for playVideo.
    if (visible) {
      mSVGAImageView.stepToFrame(0, true);
    }
  }

  @Override
  public void showTemplateInfo(final TemplateApiEntity itemData) {
    if (itemData == null) {
      return;
    }
    // Equal bounds use the single-number string: min 3 and max 3 print 3, while min 2 and max 6
    // use the range string with both values.
    if(itemData.getMinPhotoCount() == itemData.getMaxPhotoCount()){
      mPhotonumTV.setText(String.format(getResources().getString(R.string.edit_photo_check),
          itemData.getMinPhotoCount()));
    }else{
      mPhotonumTV.setText(String.format(getResources().getString(R.string.edit_photo_check1),
          itemData.getMinPhotoCount(),itemData.getMaxPhotoCount()));
    }
    mTitleTV.setText(itemData.getName());
    MediaPaths.setQuaternaryIcon(ivVipDetail);
    // The badge is shown for every VIP template when vipStatus is "no" or "yes"; other vipStatus
    // values and non-VIP templates hide it.
    if(AppConfig.vipStatus.equals("no") && itemData.isVIP) {
      ivVipDetail.setVisibility(View.VISIBLE);
    }else if(AppConfig.vipStatus.equals("yes") && itemData.isVIP) {
      ivVipDetail.setVisibility(View.VISIBLE);
    }else {
      ivVipDetail.setVisibility(View.GONE);
    }
  }

  @Override
  public void showCenterImage(String centerImage) {
    // Glide loads with the application context and clips the image to 20 dp rounded corners.
    Glide.with(SlideshowApplication.getAppContext())
        .load(centerImage)
        .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dpToPx(20))))
        .into(mCenterIV);
    mCenterIV.setVisibility(View.VISIBLE);

  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail);
    ButterKnife.bind(this);
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skipped when exitPage already released everything.
    if (!released) {
      released = true;
      EventBusHelper.unregister(this);
      presenter.release();
    }
    // The native ad layout is released on every destroy, outside the released guard.
    AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.VIDEOTEMPLATE_DETAIL.getType());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDetailViewFinishEvent(DetailFinishEvent finishEvent) {
    exitPage();
  }

  @Override
  public void showProgress(int progress) {
    // The number is concatenated before the suffix string, so 40 shows as "40" followed by it.
    mUseTV.setText(progress + getResources().getString(R.string.edit_total_loaded));
    mProgressBar.setProgress(progress);
    mProgressBar.setBackgroundResource(R.drawable.edit_press);
  }

  @Override
  public void onUseFinished(String path, boolean success) {
    // path and success are ignored; the button returns to its idle text and state either way.
    mUseTV.setText(getString(R.string.edit_use));
    mUseLayout.setEnabled(true);
    mProgressBar.setProgress(0);
    mProgressBar.setBackgroundResource(R.drawable.edit_final);
    mPlayBtn.setVisibility(View.GONE);
  }

  @Override
  public void disableUse() {
    // Disables further taps and shows zero progress with the pressed background while loading
    // starts.
    mUseLayout.setEnabled(false);
    mUseTV.setText(0 + getResources().getString(R.string.edit_total_loaded));
    mProgressBar.setProgress(0);
    mProgressBar.setBackgroundResource(R.drawable.edit_press);
  }

  @Override
  public void exitPage() {
    // Steps run in this order: input-method refs cleared, panel closed, bus unregistered,
    // presenter released, released flag set so onDestroy skips the repeat, Glide memory cleared,
    // then finish.
    KeyboardLeakFixer.clearInputMethodRefs(this);
    this.presenter.closePanel();
    EventBusHelper.unregister(this);
    presenter.release();
    released = true;
    Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    finish();
  }

  @Override
  public void playVideo() {
    // The play button hides even when the animation is already running; the rest only runs when it
    // is stopped.
    mPlayBtn.setVisibility(View.GONE);
    if (!mSVGAImageView.isAnimating()) {
      mPlayLayout.measure(0, 0);
      mPlayLayout.post(new Runnable() {
        @Override
        public void run() {
          presenter.scaleView(mPlayLayout.getMeasuredWidth(), mPlayLayout.getMeasuredHeight());
        }
      });
      // Playback restarts at the last recorded frame rather than frame zero.
      mSVGAImageView.stepToFrame(currentFrame, true);
      presenter.resumeSvga();
    }
  }

  @Override
  public void pauseVideo() {
    // The play button shows on every call, while stepping with play false freezes the view only
    // when it was animating.
    mPlayBtn.setVisibility(View.VISIBLE);
    if (mSVGAImageView.isAnimating()) {
      mSVGAImageView.stepToFrame(currentFrame, false);
      presenter.pauseSvga();
    }
  }

  @Override
  public void onUseError() {
    ToastUtils2.showToast(R.string.edit_failed);
    mUseTV.setText(getString(R.string.edit_use_template));
    mProgressBar.setProgress(0);
    mUseLayout.setEnabled(true);
  }

  @Override
  public void pauseVideoDelayed() {
    // Posts to the main looper and pauses 800 ms later.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        pauseVideo();
      }
    }, 800);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    TemDetailEvents.back();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // visible is set again and the presenter reopens its panel each time the screen resumes.
    this.visible = true;
    presenter.openPanel();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // visible is cleared at onStop, so a video that loads after this does not start playing.
    this.visible = false;
    presenter.closePanel();
  }

  @OnClick({R.id.mCollectionIV, R.id.mPlayLayout, R.id.ivBack})
  public void onViewClicked(View view) {
    // Every bound click and the use button end here; the presenter decides by view id.
    presenter.onMenuItemClick(view.getId(), popupView);
  }

  @Override
  public void hideCenterImage() {
    mCenterIV.setVisibility(View.GONE);
  }

  @Override
  public void setCollected(boolean collected) {
    if (collected) {
      mCollectionIV.setImageResource(R.drawable.sc);
    } else {
      mCollectionIV.setImageResource(R.drawable.wsc);
    }
  }


  @Override
  public void togglePlay() {
    // Chooses by the live animation state rather than a stored flag.
    if (mSVGAImageView.isAnimating()) {
      pauseVideo();
    } else {
      playVideo();
    }
  }

  @Override
  public void setVideoSize(int width, int height) {

    // The SVGA view's layout params are overwritten with the given pixel width and height.
    ViewGroup.LayoutParams params = mSVGAImageView.getLayoutParams();
    params.width = width;
    params.height = height;
    mSVGAImageView.setLayoutParams(params);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and handled as a tap on ivBack, so the presenter decides whether to
    // leave.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      presenter.onMenuItemClick(R.id.ivBack, popupView);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
