/*
 * Runs the screen where a voiceover is recorded over the video passed in the "VIDEO" extra.
 * onCreate reads that video, then initViews wires the views, and only then does initPresenter run,
 * because it uses the timeline that initViews sets up. Taps and the back key are handed to
 * VoiceoverPresenter as view ids. The Navigator and ActivityHost callbacks toggle the record,
 * pause and confirm buttons, the preview image and the timeline. The recording flag set by those
 * callbacks tells onPause whether an interrupted take must be thrown away.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.video.bean.Video;

import tracking.ClickTracker;

import contract.ActivityHost;
import app.nav.Navigator;

import events.FileNotFoundEvent;

import java.io.File;
import java.util.List;

import app.util2.ScreenUtils;
import app.util2.ToastUtils2;

import app.preview2.VoiceoverPresenter;

public class VoiceoverActivity
    extends BaseActivity
    implements Navigator, ActivityHost {
  private VoiceoverPresenter presenter;

  private Video video;

  private View recordButton;
  private View pauseButton;
  private View confirmButton;
  private ImageView previewImage;
  private MVScrollView timeline;
  private ProgressBar progressBar;
  private PlayView playView;

  private RelativeLayout controlLayout;

  /**
   * Set by onRecordingStarted and cleared by onRecordingStopped; onPause reads it to decide
   * whether an interrupted take is discarded.
   */
  private boolean recording;
  /**
   * When true, onDestroy neither saves the recording nor releases the presenter.
   */
  private boolean skipCleanup;

  /**
   * Each tap is logged with ClickTracker and then forwarded to the presenter by view id; a tap on
   * record also hides the thumbnail overlay.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      ClickTracker.trackClick(v);
      presenter.onToolbarAction(v.getId());
      if (v.getId() == recordButton.getId()) {
        findViewById(R.id.img_video_thumbnail).setVisibility(View.GONE);
      }
    }
  };

  /**
   * Makes sure the player's onResume is forwarded only on the first onResume after creation.
   */
  boolean firstResume = true;

  /**
   * Needs the timeline from initViews and a non-null video; the progress dialog stays up until the
   * frame listener reports done.
   */
  private void initPresenter() {
    timeline.setTotalTime(video.getDuration());
    showProgressDialog(true);
    presenter = new VoiceoverPresenter(this, this,
        new VoiceoverPresenter.FrameListener() {
          @Override public void onFramesChanged(final List<Bitmap> frames, final boolean done) {
            // Moves the view updates onto the UI thread, whatever thread delivers the frames.
            VoiceoverActivity.this.runOnUiThread(new Runnable() {
              @Override public void run() {
                // A one-frame list also fills the thumbnail overlay shown before recording begins.
                if (frames.size() == 1) {
                  ((ImageView)findViewById(R.id.img_video_thumbnail)).setImageBitmap(frames.get(0));
                }
                timeline.setList(frames);
                if (done) {
                  dismissProgressDialog();
                }
              }
            });
          }
        });
    presenter.initPlayer(getIntent());
    presenter.extractFrames(video.getPath());
  }

  private void initViews() {
    controlLayout = (RelativeLayout) findViewById(R.id.rl_control);
    controlLayout.setOnClickListener(clickListener);
    playView = (PlayView) findViewById(R.id.vv_play_view);
    previewImage = (ImageView) findViewById(R.id.img_preview);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    recordButton = findViewById(R.id.img_btn_record);
    recordButton.setOnClickListener(clickListener);

    pauseButton = findViewById(R.id.img_btn_pause);
    pauseButton.setOnClickListener(clickListener);

    confirmButton = findViewById(R.id.img_btn_confirm);
    confirmButton.setOnClickListener(clickListener);

    View backButton = findViewById(R.id.img_btn_back);
    backButton.setOnClickListener(clickListener);

    timeline = (MVScrollView) findViewById(R.id.mvst_mv);

    // Timeline cells are 45 dp high and 47 dp wide, converted to pixels for this screen's density,
    // with no gap between them.
    int itemHeightPx = ScreenUtils.dpToPx(this, 45.0F);
    timeline.setItemH(itemHeightPx);
    timeline.setItemW(ScreenUtils.dpToPx(this, 47.0F));
    timeline.setItemMargin(0);
    timeline.setTime(1000);
  }

  public static void start(Activity context, Video video, int from) {
    Intent intent = new Intent(context, VoiceoverActivity.class);
    intent.putExtra("VIDEO", video);
    intent.putExtra("FROM", from);
    // The caller receives this screen's result under request code 10003.
    context.startActivityForResult(intent, 10003);
  }

  @Override public void onRecordingStarted() {
    timeline.start();
    findViewById(R.id.img_btn_record).setEnabled(false);
    ToastUtils2.showToast(getString(R.string.edit_audio_record_success_tip));
    recording = true;
  }

  /**
   * Swaps the record button for the pause button and enables the confirm button, so a finished
   * take can be accepted.
   */
  @Override public void onRecordingStopped() {
    recordButton.setVisibility(View.INVISIBLE);
    pauseButton.setVisibility(View.VISIBLE);
    ToastUtils2.showToast(getString(R.string.edit_audio_stop_success_tip));
    previewImage.setVisibility(View.VISIBLE);
    confirmButton.setEnabled(true);
    confirmButton.setBackgroundResource(R.drawable.vector_check_selected);
    recording = false;
  }

  @Override public void showPlaying() {
    previewImage.setVisibility(View.GONE);
  }

  @Override public void close() {
    finish();
  }

  @Override public void onPlaybackStarted() {
    timeline.start();
  }

  @Override public void onPlaybackCompleted() {
    previewImage.setVisibility(View.GONE);
    timeline.resume();
  }

  /**
   * Undoes onRecordingStopped: record is shown and enabled again, pause is hidden, confirm is
   * disabled, and progress and the timeline go back to zero.
   */
  @Override public void resetUi() {
    recordButton.setVisibility(View.VISIBLE);
    recordButton.setEnabled(true);
    pauseButton.setVisibility(View.GONE);
    previewImage.setVisibility(View.GONE);
    progressBar.setProgress(0);
    timeline.reset();
    confirmButton.setEnabled(false);
    confirmButton.setBackgroundResource(R.drawable.vector_check_unselected);
  }

  @Override public void showPaused() {
    previewImage.setVisibility(View.VISIBLE);
    timeline.pause();
  }

  @Override public PlayView getPlayView() {
    return playView;
  }

  /**
   * Any recording in progress is stopped first; the preview image is shown only when the presenter
   * has music selected.
   */
  @Override public void refreshPreview() {
    presenter.stopIfRecording();
    if (presenter.getSelectedMusic() != null) {
      previewImage.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    video = getIntent().getParcelableExtra("VIDEO");
    setContentView(R.layout.sl_voiceover_frame);
    initViews();
    initPresenter();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // super.onDestroy runs first; after that the take is saved with false and the presenter is
    // released, unless skipCleanup is set.
    if (skipCleanup) return;
    presenter.saveRecording(false);
    presenter.release();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes down the same presenter path as the toolbar back button and is consumed, so the
    // activity is not finished directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      presenter.onToolbarAction(R.id.img_btn_back);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onPause() {
    super.onPause();
    // Playback is paused on every pause; a take that was still recording is then dropped by
    // resetting the timeline and player, saving with false and restoring the idle buttons.
    presenter.pausePlayback();
    if (recording) {
      timeline.reset();
      presenter.resetPlayer();
      presenter.saveRecording(false);
      resetUi();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // When the video file has been deleted, a FileNotFoundEvent carrying its id is posted and the
    // screen closes; returning early keeps the player from resuming.
    if (video != null && !new File(video.getPath()).exists()) {
      FileNotFoundEvent event = new FileNotFoundEvent();
      event.setVideoId(video.getVideoId());
      event.post();
      finish();
      return;
    }

    if (firstResume) {
      presenter.getPlayer().onResume();
      firstResume = false;
    }
  }

  @Override public void updateProgress(int progress) {
    progressBar.setProgress(progress);
  }

  @Override public Activity getActivity() {
    return this;
  }

  @Override public void keepScreenOn() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override public void releaseScreenLock() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
