/*
 * Square video preview screen that serves as the Navigator view for a PreviewPresenter. onCreate
 * hides the action bar, then init registers with the event bus, builds the views and creates the
 * presenter, which loads the video from the launching intent. Every button tap goes through
 * clickListener to presenter.onMenuItemClick with the view's id. The presenter drives the screen
 * back through showPlaying, showPaused, updateProgress and close. A FileNotFoundEvent also closes
 * the screen.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.ptv.player.PreviewPresenter;

import org.greenrobot.eventbus.Subscribe;

import tracking.ClickTracker;

import events.FileNotFoundEvent;

import app.events.EventBusHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.ScreenUtils;

import contract.Navigator;

public class VideoPreviewTemplateActivity extends BaseActivity implements Navigator {
  private ImageView loadingView;
  private RelativeLayout previewContainer;
  private PlayView playView;
  private ImageView playIcon;
  private ProgressBar progressBar;
  private ImageView editButton;
  private ImageView moreButton;
  private ImageView shareIcon;
  private View closeButton;
  /**
   * Filled by ButterKnife.bind in initViews.
   */
  @BindView(R.id.nativead_layout) LinearLayout mNativeadLayout;

  private PreviewPresenter presenter;

  private void init() {
    // Registering before initPresenter lets a FileNotFoundEvent posted while the video loads reach
    // this activity.
    EventBusHelper.registerIfAbsent(this);
    initViews();
    initPresenter();
  }

  private void initPresenter(){
    presenter = new PreviewPresenter(this);
    presenter.loadVideo(getIntent(), true);
  }

  private void initViews() {
    setContentView(R.layout.activity_videotemplate_preview);
    ButterKnife.bind(this);
    closeButton = findViewById(R.id.close_button);
    closeButton.setOnClickListener(clickListener);
    playIcon = (ImageView) findViewById(R.id.icon_play);
    playIcon.setOnClickListener(clickListener);
    playIcon.setImageResource(R.mipmap.videotemplate_icon_play);

    editButton = (ImageView) findViewById(R.id.button_edit);
    editButton.setOnClickListener(clickListener);

    ImageView applyButton = (ImageView) findViewById(R.id.button_apply);
    applyButton.setOnClickListener(clickListener);

    shareIcon = (ImageView) findViewById(R.id.share_video);
    shareIcon.setOnClickListener(clickListener);
    shareIcon.setImageResource(R.mipmap.videotemplate_icon_share);

    previewContainer = (RelativeLayout) findViewById(R.id.container);
    previewContainer.setOnClickListener(clickListener);
    playView = (PlayView) findViewById(R.id.preview);
    loadingView = (ImageView) findViewById(R.id.loading_view);
    progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);

    moreButton = (ImageView) findViewById(R.id.button_more);
    moreButton.setOnClickListener(clickListener);

    // Makes the container a square whose side is the screen width; the cast requires a
    // LinearLayout parent.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
    lp.height = lp.width = ScreenUtils.getScreenWidth();
    previewContainer.setLayoutParams(lp);
  }

  /**
   * As a field initializer, it exists before onCreate, so initViews can attach it; the presenter
   * it calls is set right after initViews.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      ClickTracker.trackClick(v);
      presenter.onMenuItemClick(v.getId());
    }
  };


  /**
   * Sticky events and Glide's memory cache are cleared before the activity finishes.
   */
  @Override public void close() {
    clearCaches();
    finish();
  }

  @Override public void showPlaying() {
    loadingView.setVisibility(View.GONE);
  }

  @Override public void updateProgress(int progress) {
    progressBar.setProgress(progress);
  }

  @Override public void showPaused() {
    loadingView.setVisibility(View.VISIBLE);
  }

  @Override public PlayView getPlayView() {
    return playView;
  }

  @Override public void onPlaybackStarted() {

  }

  @Override public void onPlaybackCompleted() {

  }

  @Override public Activity getActivity() {
    return this;
  }

  public void clearCaches() {
    EventBusHelper.removeSticky(this);
    // Glide's clearMemory must run on the main thread, which holds for every caller shown here.
    Glide.get(SlideshowApplication.getAppContext()).clearMemory();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.handleActivityResult(requestCode, resultCode, data);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    presenter.maybeShowAd();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    init();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK){
      // The back key is consumed here and handled by the presenter as a close-button tap.
      presenter.onMenuItemClick(R.id.close_button);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onResume() {
    super.onResume();
    presenter.onResume();
  }

  @Override protected void onStop() {
    super.onStop();
    // Playback is stopped, then paused, whenever the screen leaves view.
    presenter.stopPlayback();
    presenter.pausePlayback();
  }

  /**
   * MAIN thread mode makes close and its Glide call run on the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onVideoFileNotFoundEvent(FileNotFoundEvent event) {
    close();
  }

  @OnClick(R.id.close_button) public void onViewClicked(View view) {
    presenter.onMenuItemClick(view.getId());
  }
}
