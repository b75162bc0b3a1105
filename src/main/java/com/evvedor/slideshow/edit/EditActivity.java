/*
 * Hosts the slideshow editor: a preview area, three sticker layers (text, Giphy, emoticon), a play
 * button with an SVGA overlay, a time label and a menu fragment. Almost all edit logic lives in
 * VideoEditPresenter. The activity receives taps and event-bus events and forwards them to the
 * presenter. The presenter calls back through the StickerEditView methods to add or remove sticker
 * views, show frames, update progress and toggle play state. Setup order matters: onCreate reads
 * the music volume, then init builds the views, then the presenter is created. onDestroy releases
 * the presenter and ads and clears the static data that editing shares.
 */
package com.evvedor.slideshow.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.VideoPageEvents;

import slideshow.edit.callback.EffectDataHolder;
import slideshow.edit.callback.StickerEditView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.EmoticonStickerView;
import com.evvedor.slideshow.edit.view.GiphyStickerItemView;
import com.evvedor.slideshow.edit.view.GiphyStickerView;
import com.evvedor.slideshow.edit.view.TextStickerItemView;
import com.evvedor.slideshow.edit.view.TextStickerView;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;
import com.evvedor.slideshow.record.view.ShowView;
import com.evvedor.slideshow.view.NormaProgressDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.vt.lib.adcenter.AdCenterManager;

import config.AppConfig;

import data.EditDataHolder;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;

import holder.DurationHolder;
import holder.EmptyHolderK;
import holder.EffectHolder;
import holder.EmptyHolderL;
import holder.EmoticonHolder;
import holder.FaceHolder;
import holder.EmptyHolderO;
import holder.FrameHolder;
import holder.EmptyHolderP;
import holder.GiphyAltHolder;
import holder.GiphyHolder;
import holder.GiphyCancelHolder;
import holder.GiphySecondHolder;
import holder.IntHolder;
import holder.LabeledTimingHolder;
import holder.MusicDismissEvent;
import holder.EmptyHolderD;
import holder.MusicShowEvent;
import holder.MusicStateHolder;
import holder.ResourceHolder;
import holder.SecondEmoticonHolder;
import holder.SelectedMusicStateHolder;
import holder.StringSinkHolder;
import holder.StringValueCarrier;
import holder.StringValueHolder;
import holder.TextEditModelHolder;
import holder.TextOverlayHolder;
import holder.TextTransferAltHolder;
import holder.TextTransferHolder;
import holder.TextTransferSlotHolder;
import holder.TransitionHolder;
import holder.TransitionStateHolder;
import holder.EmptyHolderS;

import org.greenrobot.eventbus.ThreadMode;

import app.photo.model.ItemList;
import app.photo.model.LabelHolder;
import app.photo.model.StopCommand;
import app.photo.model.TextHolder;

import pl.droidsonroids.gif.GifImageView;

import app.slideshow.preview.VideoEditPresenter;

import app.slideshow.project.EditProject;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Locale;

public class EditActivity extends BaseFragmentActivity implements StickerEditView,
    GiphyStickerItemView.GiphyBoxListener {
  private RelativeLayout previewContainer;
  private ShowView showView;
  private TextStickerView textStickerView;
  private GiphyStickerView giphyStickerView;
  private EmoticonStickerView emoticonStickerView;
  private ImageView previewImage;
  private ImageView playButton;
  private SVGAImageView svgaImage;
  private EditMenuFragment menuFragment;
  private ProgressDialog progressDialog2;
  private TextView timeText;

  public VideoEditPresenter presenter;
  private ImageView backButton;
  private ImageView effectButton;
  private LinearLayout adContainer;
  private AudioManager audioManager;
  /**
   * Read once in onCreate from STREAM_MUSIC. Passed to the presenter and not refreshed later.
   */
  private int maxVolume;
  private int currentVolume;

  /**
   * Views must exist before initPresenter runs, because it writes to timeText and passes this
   * activity to the presenter.
   */
  private void init() {
    initViews();
    initPresenter();
  }

  private void initPresenter() {
    // Event-bus registration comes before the presenter is built, so events posted while it
    // initializes can reach this activity's subscribers.
    AdCenterManager.getInstance().setApplovinActivity(this);
    EventBusHelper.registerIfAbsent(this);
    // 开启编辑
    presenter = new VideoEditPresenter(this, getIntent());
    presenter.initialize();
    // Depends on onCreate having read maxVolume and currentVolume before init() runs.
    presenter.setVolume(maxVolume, currentVolume);
    menuFragment = EditMenuFragment.newInstance();
    addFragment(R.id.edit_menu_container, menuFragment, "EDIT_MENU_FRAGMENT");
    // Starts the label at zero elapsed time, using the project total. For example, a 45000 ms
    // project shows "00:00/00:45".
    timeText.setText("00:00/" + formatMinSec(EditProject.getInstance().getTotalDuration()));
  }

  private void initViews() {
    setContentView(R.layout.activity_edit);

    backButton = findViewById(R.id.textLeft);
    // Back, effect, preview and play all share clickListener, which sends the view id to
    // presenter.onToolClick.
    backButton.setOnClickListener(clickListener);

    effectButton = findViewById(R.id.edit_tool_effect);
    effectButton.setOnClickListener(clickListener);

    previewContainer = findViewById(R.id.edit_preview_container);
    previewContainer.setOnClickListener(clickListener);
    showView = findViewById(R.id.edit_preview_show);

    giphyStickerView = findViewById(R.id.edit_sticker_giphy);

    textStickerView = findViewById(R.id.edit_text_sticker_view);
    emoticonStickerView = findViewById(R.id.edit_emoticon);

    previewImage = findViewById(R.id.edit_preview_image);
    timeText = findViewById(R.id.edit_time_text);

    playButton = findViewById(R.id.edit_btn_play);
    playButton.setOnClickListener(clickListener);
    svgaImage = findViewById(R.id.edit_preview_svga_view);

    adContainer = findViewById(R.id.ad_video_edit_banner);
    // The native ad loads only when vipStatus is not exactly "yes". The container becomes visible
    // only after a successful load. A failed load leaves its visibility unchanged.
    if (!AppConfig.vipStatus.equals("yes")) {
      AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.VIDEO_EDIT.getType(), adContainer,
          new AdCenterManager.NativeLayoutListener() {
            @Override
            public void onNativeLayoutLoaded(LinearLayout layout) {
              adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeLayoutFailed(LinearLayout layout) {
            }
          });
    }
  }

  /**
   * Every TextStickerItemView, GiphyStickerItemView and EmoticonStickerItemView child must carry a
   * non-null String tag. Another tag type throws ClassCastException, and a null tag throws
   * NullPointerException. Children of other types are skipped. The child whose tag equals id shows
   * its help box, and every other matching child ends with its help box hidden.
   */
  private void hideHelpBoxesExcept(String id) {
    int childCount = textStickerView.getChildCount();
    if (childCount > 0) {
      for (int i = 0; i < childCount; i++) {
        View child = textStickerView.getChildAt(i);
        if (child instanceof TextStickerItemView) {
          TextStickerItemView view = (TextStickerItemView) child;
          String vid = (String) view.getTag();
          if (!vid.equals(id)) {
            view.setShowHelpBox(false);
          } else {
            view.setShowHelpBox(true);
          }
        }
      }
    }

    childCount = giphyStickerView.getChildCount();
    if (childCount > 0) {
      for (int i = 0; i < childCount; i++) {
        View child = giphyStickerView.getChildAt(i);
        if (child instanceof GiphyStickerItemView) {
          GiphyStickerItemView view = (GiphyStickerItemView) child;
          String vid = (String) view.getTag();
          if (!vid.equals(id)) {
            view.setShowHelpBox(false);
          } else {
            view.setShowHelpBox(true);
          }
        }
      }
    }

    childCount = emoticonStickerView.getChildCount();
    if (childCount > 0) {
      for (int i = 0; i < childCount; i++) {
        View child = emoticonStickerView.getChildAt(i);
        if (child instanceof EmoticonStickerItemView) {
          EmoticonStickerItemView view = (EmoticonStickerItemView) child;
          String vid = (String) view.getTag();
          if (!vid.equals(id)) {
            view.setShowHelpBox(false);
          } else {
            view.setShowHelpBox(true);
          }
        }
      }
    }
  }

  @Override
  public void replaceMusic() {
    // Named as a music action, but all it does is close the editor. It is the only place in this
    // class that calls finish().
    finish();
  }

  @Override
  public void clearFrame() {
    previewImage.setImageBitmap(null);
  }

  @Override
  public void showPlayButton() {
    // The play icon appears together with a paused SVGA overlay, which is the stopped state.
    // hidePlayButton reverses both.
    playButton.setImageResource(R.mipmap.bt_play);
    svgaImage.pauseAnimation();
  }

  @Override
  public void hidePlayButton() {
    playButton.setImageResource(R.mipmap.pause_ic_edit);
    svgaImage.startAnimation();
  }

  @Override
  public int getVideoWidth() {
    // Reports the preview container's laid-out width, so it is 0 before the first layout pass.
    return previewContainer.getWidth();
  }

  @Override
  public void updateProgress(float progress, int duration) {
    // progress is the played fraction of duration in ms, and the long cast truncates. For example,
    // 0.5 of 60000 gives "00:30/01:00". Only minutes and seconds are shown, so 3700000 ms displays
    // as "01:40".
    long elapsed = (long) (progress * duration);
    String currentTime = formatMinSec(elapsed);
    String totalTime = formatMinSec(duration);
    timeText.setText(currentTime + "/" + totalTime);
  }

  /**
   * Integer division truncates to whole seconds. For example, 59999 ms gives 59 seconds and
   * displays as "00:59", and 61500 ms displays as "01:01".
   */
  private static String formatMinSec(long millis) {
    long totalSeconds = millis / 1000;
    return String.format(Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
  }

  @Override
  public void setSvgaDrawable(SVGADrawable drawable) {
    // A null drawable stops the overlay, detaches its callback and clears its image, so nothing
    // from the previous effect stays on screen.
    if (drawable == null) {
      svgaImage.stopAnimation();
      svgaImage.setCallback(null);
      svgaImage.clear();
      return;
    }
    svgaImage.setImageDrawable(drawable);
    // The SVGA loop count is set high so the effect keeps repeating during playback. All four
    // callback methods below are empty.
    svgaImage.setLoops(9999);
    svgaImage.setCallback(new SVGACallback() {
      @Override
      public void onStep(int i, double v) {
      }

      @Override
      public void onFinished() {
      }

      @Override
      public void onRepeat() {
      }

      @Override
      public void onPause() {
      }
    });
    // A new effect starts paused. It animates only when hidePlayButton calls startAnimation, in
    // step with playback.
    svgaImage.pauseAnimation();
  }

  @Override
  public void onHide() {
    menuFragment.showMainMenu();
  }

  @Override
  public Activity getActivity() {
    // Implements the StickerEditView accessor, so the presenter can get this activity without
    // holding a separate reference.
    return EditActivity.this;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Presenter release, ad release and the resets of static state below all happen after
    // super.onDestroy().
    EventBusHelper.removeSticky(this);
    presenter.release();
    AdCenterManager.getInstance()
        .releaseNativeLayout(AdPlaceType.VIDEO_EDIT.getType());
    AdCenterManager.getInstance().setApplovinActivity(null);

    // Clears Glide's memory cache for the whole application, not only images loaded by this
    // screen.
    Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    VideoPageEvents.enabled = false;
    // Static holders shared across the editing screens are reset, so a later editor session does
    // not see this session's data.
    EditDataHolder.sharedData = null;
    EditDataHolder.sharedPreview = null;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Volume must be read before init(), because initPresenter hands these values to the
    // presenter. maxVolume is also published through AppConfig.
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    Window window = getWindow();
    // Keeps the screen on for as long as this window is shown, including during preview playback.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AppConfig.maxVolume = maxVolume;

    init();
  }

  /**
   * The photo list travels as an intent extra, which requires the ArrayList of Photo to be
   * serializable or parcelable in an extra.
   */
  public static void start(Context context, ArrayList<Photo> selected) {
    Intent starter = new Intent(context, EditActivity.class);
    starter.putExtra("PHOTO_LIST", selected);
    context.startActivity(starter);
  }

  /**
   * Same as start, with an extra "placement" string added to the intent.
   */
  public static void startWithPlacement(Context context, ArrayList<Photo> selected, String placement) {
    Intent starter = new Intent(context, EditActivity.class);
    starter.putExtra("PHOTO_LIST", selected);
    starter.putExtra("placement", placement);
    context.startActivity(starter);
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      ClickTracker.trackClick(view);
      // Every tap is first recorded, then dispatched by view id. The presenter decides what back,
      // effect, preview and play mean.
      presenter.onToolClick(view.getId());
    }
  };

  @Override
  public void onBackPressed() {
    // super is not called, so back never closes the activity directly. The presenter shows a
    // dialog instead.
    presenter.showReplaceMusicDialog();
  }

  public void dismissProgressDialog2() {
    if (progressDialog2 != null && progressDialog2.isShowing())
      progressDialog2.dismiss();
  }

  /**
   * The cancelable flag is applied only when the dialog is first created. If the first call passes
   * true and a later call passes false, the dialog stays cancelable.
   */
  public void showProgressDialog2(boolean cancelable) {
    if (this.progressDialog2 == null) {
      progressDialog2 = new NormaProgressDialog(this, R.style.NewDialog);
      progressDialog2.setCancelable(cancelable);
    }
    progressDialog2.show();
  }

  @Override
  public void removeGiphyView(GiphyStickerItemView giphyView, GifImageView gif) {
    // A Giphy sticker uses two children, the GIF image and its item view. Both are removed
    // together.
    giphyStickerView.removeView(giphyView);
    giphyStickerView.removeView(gif);
  }

  @Override
  public void addGiphyView(GiphyStickerItemView giphyView, GifImageView gifImageView) {
    // This activity becomes the item's box listener. The GIF is added before the item view, so the
    // item view draws on top and receives touches first.
    giphyView.setGiphyBox(this);
    giphyStickerView.addView(gifImageView);
    giphyStickerView.addView(giphyView);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipEffectEvent(EmptyHolderS event) {
    // Treats this event as a new, empty EffectDataHolder passed down the same SVGA path that
    // onSVGAEvent uses.
    presenter.onSvgaEffect(new EffectDataHolder());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextEvent(TextTransferHolder textSticker) {
    presenter.onTextAdded(textSticker.getTextTransfer());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextTransferEvent(TextTransferAltHolder text) {
    presenter.onTextUpdated(text);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextDelEvent(StringValueHolder id) {
    presenter.onStickerUpdated(id);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextStickerEvent(TextTransferSlotHolder textSticker) {
    presenter.onTextAdded(textSticker.getTextTransfer());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextActiveEvent(LabeledTimingHolder event) {
    presenter.onTextChanged(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEffectShowEvent(EmptyHolderL e) {
    // The effect button is disabled while the effect panel is open. The dismiss handler below
    // restores the icon and clickability.
    effectButton.setClickable(false);
    effectButton.setImageResource(R.mipmap.effect_show_ic_edit);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEffectDismissEvent(EmptyHolderK e) {
    effectButton.setClickable(true);
    effectButton.setImageResource(R.mipmap.icon_edit_effect_plus);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFrameShowEvent(EmptyHolderP e) {
    // Frame and music panels use the same disable and restore pair on the effect button as the
    // effect panel.
    effectButton.setClickable(false);
    effectButton.setImageResource(R.mipmap.effect_show_ic_edit);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFrameDismissEvent(EmptyHolderO e) {
    effectButton.setClickable(true);
    effectButton.setImageResource(R.mipmap.icon_edit_effect_plus);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTextEditEvent(TextEditModelHolder event) {
    presenter.onTextEditRequested(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCropEvent(ResourceHolder effect) {
    presenter.onEffectAdded(effect);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyEvent(GiphySecondHolder giphy) {
    presenter.onGiphyAdded(giphy);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEmoticonEvent(EmoticonHolder emoticon) {
    presenter.onEmoticonAdded(emoticon);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEmoticonActiveEvent(StringValueCarrier emoticonStickerEvent) {
    presenter.onStickerAdded(emoticonStickerEvent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEmoticonTransferEvent(SecondEmoticonHolder emoticonStickerEvent) {
    presenter.onEmoticonUpdated(emoticonStickerEvent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyActiveEvent(GiphyAltHolder gph) {
    // Returns early when no Giphy stickers exist. In that case, help boxes on text and emoticon
    // stickers stay as they are, even if one is showing.
    if (giphyStickerView.getChildCount() <= 0) {
      return;
    }
    // The Giphy id is matched against the tags in all three sticker layers, so its help box is the
    // only one left showing.
    hideHelpBoxesExcept(gph.getGiphy().getId());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyMoveEvent(TextOverlayHolder gif) {
    presenter.onCoverChanged(gif);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyPauseEvent(StringSinkHolder gif) {
    presenter.onStickerRemoved(gif);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyRemoveEvent(GiphyCancelHolder gif) {
    presenter.onOverlayEvent(gif);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGiphyShowTimeEvent(GiphyHolder gif) {
    presenter.onGiphyUpdated(gif.getGiphy());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFaceEvent(FaceHolder face) {
    presenter.onFaceSelected(face);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilterEvent(EffectHolder filter) {
    presenter.onEffectChosen(filter);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFrameEvent(FrameHolder frame) {
    presenter.onFrameSelected(frame);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMusicDismiss(MusicDismissEvent music) {
    effectButton.setClickable(true);
    effectButton.setImageResource(R.mipmap.icon_edit_effect_plus);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMusicEvent(MusicStateHolder music) {
    presenter.onMusicReplaced(music);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMusicPauseEvent(EmptyHolderD music) {
    // Handled the same way as onPause, so this event pauses playback through the background-pause
    // path.
    presenter.onBackgroundPause();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMusicShowEvent(MusicShowEvent music) {
    effectButton.setClickable(false);
    effectButton.setImageResource(R.mipmap.effect_show_ic_edit);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCropMusicEvent(SelectedMusicStateHolder music) {
    presenter.onMusicChanged(music);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhotoAddEvent(ItemList photo) {
    // Photo add, remove and change events all refresh the preview through the presenter's
    // editData. None of them reads the event's contents.
    presenter.editData.refreshPreview();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhotoRemoveEvent(LabelHolder photo) {
    presenter.editData.refreshPreview();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRotateEvent(IntHolder rotate) {
    presenter.onTransitionApplied(rotate);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTransitionEvent(TransitionStateHolder transition) {
    presenter.onTransitionChanged(transition);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTimeEvent(DurationHolder time) {
    presenter.onTimeChanged(time);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhotoChangeEvent(TextHolder event) {
    presenter.editData.refreshPreview();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSVGAEvent(EffectDataHolder svgaEffectAction) {
    presenter.onSvgaEffect(svgaEffectAction);
    LogUtils.i("onSVGAEvent  ");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhotoPauseEvent(StopCommand photoPauseEvent) {
    presenter.pausePlayback();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTransitionReplaceEvent(TransitionHolder transition) {
    presenter.onTransitionAdded(transition);
  }

  @Override
  protected void onStop() {
    super.onStop();
    presenter.onStop();
  }

  @Override
  public void showFrame(String url) {
    // Loads with the application context, so the request is not tied to this activity's lifecycle.
    Glide.with(SlideshowApplication.getAppContext())
        .load(url).into(previewImage);
  }

  @Override
  public void removeTextView(TextStickerItemView textSticker) {
    textStickerView.removeView(textSticker);
  }

  @Override
  public void addTextView(TextStickerItemView textSticker) {
    // Looks up an existing child by this sticker's tag and replaces it, so re-adding an edited
    // sticker does not leave a duplicate view.
    View existing = textStickerView.findViewWithTag(textSticker.getTag());
    if (existing != null) {
      textStickerView.removeView(existing);
    }
    textStickerView.addView(textSticker);
  }

  @Override
  public void addEmoticonView(EmoticonStickerItemView emoticonSticker) {
    // Unlike addTextView, no tag check is done here, so adding the same sticker again is not
    // prevented.
    emoticonStickerView.addView(emoticonSticker);
  }

  @Override
  public void removeEmoticonView(EmoticonStickerItemView emoticonSticker) {
    emoticonStickerView.removeView(emoticonSticker);
  }

  @Override
  public void attachRecorder(ShowRecorder showRecorder) {
    showView.setShowRecorder(showRecorder);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen pauses playback through the presenter. onResume calls onBackgroundResume
    // to reverse it.
    presenter.onBackgroundPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.onBackgroundResume();
  }
}
