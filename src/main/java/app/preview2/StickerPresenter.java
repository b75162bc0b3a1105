/*
 * Keeps the sticker overlays of a slideshow preview: text, emoticon and animated GIF stickers.
 * They are keyed by id, with emoticons keyed by their asset path. It adds and removes their views
 * through the StickerView2 host and converts them into output sticker beans. A PeriodicTimer,
 * started by startPlayback and cancelled by stopPlayback, drives updatePlaybackVisibility on the
 * main looper, which shows each overlay only while the player position lies inside its start/end
 * window. The get*Stickers methods need setTemplate to have been called first, since they scale
 * preview rectangles to the template's width.
 */
package app.preview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.v.NomalMessageDialog;
import com.evvedor.slideshow.ptv.v.TextStickerItemView;
import com.evvedor.slideshow.view.GiphyStickerItemView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.PeriodicTimer;
import contract.PreviewView;
import holder.StringHolder;
import holder.StringHolderC;
import holder.StringValueWrapper;
import holder.TextOverlayHolder;
import app.media.CrashReporter;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StickerPresenter {

  /**
   * Created in initMaps; its ticks are the only thing that triggers updatePlaybackVisibility.
   */
  private PeriodicTimer player;
  private Context context;
  private StickerView2 stickerView;
  private PreviewView fragment;
  /**
   * Stays 0 until first read from the host while non-positive; once positive it is never
   * refreshed.
   */
  private int totalDuration;
  private TemplateApiEntity template;
  /**
   * Shares its keys with gifViews: this item view holds the still first frame and the timing, the
   * GifImageView holds the animated drawable.
   */
  private Map<String, GiphyStickerItemView> giphyViews;
  private Map<String, GifImageView> gifViews;
  private Map<String, TextStickerItemView> textViews;
  /**
   * Text timing is read from the item view, but a sticker is only updated or exported while its id
   * also has an entry here.
   */
  private Map<String, TextTransfer> textTransfers;
  private Map<String, EmoticonStickerItemView> emoticonViews;
  /**
   * Unlike text and GIF stickers, emoticon timing is read from these transfers rather than from
   * the views.
   */
  private Map<String, EmoticonTransfer> emoticonTransfers;

  public StickerPresenter(Context context, PreviewView fragment, StickerView2 stickerView) {
    this.context = context;
    this.stickerView = stickerView;
    this.fragment = fragment;
    // Field initializers for playbackListener and handler run before this body, so initMaps
    // registers a non-null listener.
    initMaps();
  }

  // The timer ticks off the main thread; visibility updates are posted to the main looper.
  private PeriodicTimer.TickListener playbackListener = new PeriodicTimer.TickListener() {
    @Override
    public void onTick() {
      // The message content is ignored; each tick simply queues one full visibility pass.
      handler.sendEmptyMessage(-1);
    }
  };

  private Handler handler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(Message msg) {
      updatePlaybackVisibility();
    }
  };

  /**
   * Skipped entirely until the host player is ready, so the first ready pass is also where
   * totalDuration gets cached.
   */
  private void updatePlaybackVisibility() {
    if(!stickerView.isPlayerReady()) return;
    if(totalDuration <= 0) totalDuration = stickerView.getDuration();
    if(textTransfers.size() > 0) {
      for (String key : textTransfers.keySet()) {
        int pos = stickerView.getCurrentPosition();
        // The position is re-read per sticker; once it passes totalDuration, the remaining
        // stickers of this kind keep their current visibility for this pass.
        if(pos > totalDuration) break;
        TextTransfer textTransfer = textTransfers.get(key);
        if(textTransfer == null) continue;
        TextStickerItemView textStickerItemView = textViews.get(key);
        if(textStickerItemView == null) continue;
        // start and end times are stored as percentages of the total duration
        int start = (int) ( textStickerItemView.getStartTime()/100.0f * totalDuration );
        // With startTime 25, endTime 50 and totalDuration 8000, the window is 2000 to 4000,
        // inclusive at both ends.
        int end = (int) ( textStickerItemView.getEndTime()/100.0f * totalDuration );
        if(pos >= start && pos <= end) {
          // Visibility is written only when it differs from the current value.
          if(textStickerItemView.getVisibility() != View.VISIBLE) textStickerItemView.setVisibility(View.VISIBLE);
        } else {
          if(textStickerItemView.getVisibility() != View.INVISIBLE) textStickerItemView.setVisibility(View.INVISIBLE);
        }
      }
    }
    if(emoticonTransfers.size() > 0) {
      for(String key : emoticonTransfers.keySet()) {
        int pos = stickerView.getCurrentPosition();
        if(pos > totalDuration) break;
        EmoticonTransfer emoticonTransfer = emoticonTransfers.get(key);
        if(emoticonTransfer == null) continue;
        EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(key);
        if(emoticonStickerItemView == null) continue;
        int start = (int) ( emoticonTransfer.getStart()/100.0f * totalDuration );
        int end = (int) ( emoticonTransfer.getEnd()/100.0f * totalDuration );
        if(pos >= start && pos <= end) {
          if(emoticonStickerItemView.getVisibility() != View.VISIBLE) emoticonStickerItemView.setVisibility(View.VISIBLE);
        } else {
          if(emoticonStickerItemView.getVisibility() != View.INVISIBLE) emoticonStickerItemView.setVisibility(View.INVISIBLE);
        }
      }
    }
    if(gifViews.size() > 0) {
      for(String key : gifViews.keySet()) {
        int pos = stickerView.getCurrentPosition();
        if(pos > totalDuration) break;
        GifImageView gifImageView = gifViews.get(key);
        if(gifImageView == null) continue;
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        if(gifDrawable == null) continue;
        GiphyStickerItemView giphyViewItem = giphyViews.get(key);
        if(giphyViewItem == null) continue;
        int start = (int) ( giphyViewItem.getStartTime()/100.0f * totalDuration );
        int end = (int) ( giphyViewItem.getEndTime()/100.0f * totalDuration );
        if(pos >= start && pos <= end) {
          // Inside the window the drawable is started and its view shown only if it is not already
          // playing; outside, the view is hidden and the drawable paused when it allows pausing.
          if(!gifDrawable.isPlaying()) {
            gifDrawable.start();
            gifImageView.setVisibility(View.VISIBLE);
          }
        } else {
          if(gifImageView.getVisibility() == View.VISIBLE) {
            gifImageView.setVisibility(View.INVISIBLE);
          }
          if(gifDrawable.isPlaying() && gifDrawable.canPause()) {
            gifDrawable.pause();
          }
        }
        // The still-frame item view is hidden on every pass that reaches it, so during playback
        // only the animated GifImageView can show.
        if(giphyViewItem.getVisibility() == View.VISIBLE) {
          giphyViewItem.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * The "remove" label sits on the negative button and "cancel" on the positive one; only the
   * negative button acts, calling removeText.
   */
  private void showRemoveTextConfirm(final String id) {
    new NomalMessageDialog(fragment.getActivity())
      .setMessage(fragment.getActivity().getString(R.string.delete_text_confirm_new))
      .setNegativeButton(fragment.getActivity().getString(R.string.remove), new NomalMessageDialog.OnNegativeListener() {
        @Override public void onNegativeClick(NomalMessageDialog dialog) {
          removeText(id);
        }
      })
      .setPositiveButton(fragment.getActivity().getString(R.string.cancel), null)
      .showSafely();
  }

  /**
   * Removal proceeds and the id is still posted even when nothing was registered under it.
   */
  private void removeEmoticon(String id) {
    EmoticonStickerItemView emoticonStickerItemView = emoticonViews.remove(id);
    if(emoticonStickerItemView != null) {
      stickerView.removeEmoticonView(emoticonStickerItemView);
    }
    emoticonTransfers.remove(id);
    StringValueWrapper stringHolderC = new StringValueWrapper(id);
    stringHolderC.post();
  }

  private void removeGiphy(String id) {
    GiphyStickerItemView giphyViewItem = giphyViews.remove(id);
    GifImageView gifImageView = gifViews.remove(id);
    giphyViews.remove(id);
    if (giphyViewItem != null) {
      stickerView.removeGiphyView(giphyViewItem, gifImageView);
    }
    // Each sticker kind posts its removed id through its own holder type: StringValueWrapper,
    // StringHolderC or StringHolder.
    StringHolderC stringHolderC = new StringHolderC();
    stringHolderC.setValue(id);
    stringHolderC.post();
  }

  private void removeText(String id) {
    TextStickerItemView view = textViews.remove(id);
    if(view != null) {
      stickerView.removeTextView(view);
    }
    textViews.remove(id);
    textTransfers.remove(id);
    StringHolder stringHolder = new StringHolder();
    stringHolder.setValue(id);
    stringHolder.post();
  }

  private void initMaps() {
    textViews = new HashMap<String, TextStickerItemView>();
    textTransfers = new HashMap<String, TextTransfer>();
    emoticonViews = new HashMap<String, EmoticonStickerItemView>();
    emoticonTransfers = new HashMap<String, EmoticonTransfer>();
    gifViews = new HashMap<String, GifImageView>();
    giphyViews = new HashMap<String, GiphyStickerItemView>();
    player = new PeriodicTimer();
    player.setListener(playbackListener);
  }
  /**
   * The three hide methods clear every help box of one kind, so the sticker selected next is the
   * only one of that kind this presenter marks.
   */
  private void hideEmoticonHelpBoxes() {
    for(String key : emoticonViews.keySet()) {
      EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(key);
      if(emoticonStickerItemView != null) {
        emoticonStickerItemView.setShowHelpBox(false);
      }
    }
  }
  private void hideGiphyHelpBoxes() {
    for(String key : giphyViews.keySet()) {
      GiphyStickerItemView giphyViewItem = giphyViews.get(key);
      if(giphyViewItem != null) {
        giphyViewItem.setShowHelpBox(false);
      }
    }
  }
  private void hideTextHelpBoxes() {
    for(String key : textViews.keySet()) {
      TextStickerItemView textStickerItemView = textViews.get(key);
      if(textStickerItemView != null) {
        textStickerItemView.setShowHelpBox(false);
      }
    }
  }

  public void selectEmoticon(EmoticonTransfer emoticonTransfer) {
    if(emoticonTransfer==null) return;
    // The transfer is stored or replaced first, so new timing applies even when the view is
    // missing or already highlighted.
    emoticonTransfers.put(emoticonTransfer.getPath(), emoticonTransfer);
    EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(emoticonTransfer.getPath());
    // If the help box is already shown, the other emoticons' help boxes are left as they are.
    if(emoticonStickerItemView != null && !emoticonStickerItemView.isShowHelpBox()) {
      hideEmoticonHelpBoxes();
      emoticonStickerItemView.setShowHelpBox(true);
    }
  }

  public void setTemplate(TemplateApiEntity template) {
    this.template = template;
  }

  public void selectText(TextTransfer textTransfer) {
    if(textTransfer==null) return;
    textTransfers.put(textTransfer.getId(), textTransfer);
    TextStickerItemView textStickerItemView = textViews.get(textTransfer.getId());
    if(textStickerItemView != null && !textStickerItemView.isShowHelpBox()) {
      hideTextHelpBoxes();
      textStickerItemView.setShowHelpBox(true);
    }
  }

  public void startPlayback() {
    player.startTimer();
  }

  public void stopPlayback() {
    player.cancelTimer();
  }

  public void updateGiphyTiming(GiphyTransfer giphyTransfer) {
    // The id must already have been added through addGiphySticker, since the looked-up view is
    // used without a null check.
    GiphyStickerItemView giphyViewItem = giphyViews.get(giphyTransfer.getId());
    giphyViewItem.setStartTime(giphyTransfer.getStart());
    giphyViewItem.setEndTime(giphyTransfer.getEnd());
  }

  public void registerTextView(TextStickerItemView textStickerItemView) {
    // The key is the view's tag cast to String; no transfer is stored, so the sticker is skipped
    // by playback and export until a transfer with that id arrives.
    textViews.put((String) textStickerItemView.getTag(), textStickerItemView);
  }

  public int getGiphyCount() {
    if(giphyViews == null) return 0;
    return giphyViews.size();
  }

  public void highlightEmoticon(String id) {
    // An id with no match clears every emoticon help box.
    for(String key : emoticonViews.keySet()) {
      EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(key);
      if(emoticonStickerItemView != null) {
        if(!key.equals(id)) {
          emoticonStickerItemView.setShowHelpBox(false);
        } else {
          emoticonStickerItemView.setShowHelpBox(true);
        }
      }
    }
  }

  public void addEmoticonSticker(EmoticonTransfer emoticonTransfer) {
    if(emoticonTransfer==null) return;
    // Any failure, such as a missing asset, is reported and nothing is added; help boxes are only
    // cleared after decoding succeeded.
    try {
      String path = emoticonTransfer.getPath();
      InputStream ims = SlideshowApplication.getAppContext().getAssets().open(path);
      Bitmap bitmap = BitmapFactory.decodeStream(ims);
      ims.close();
      hideEmoticonHelpBoxes();
      emoticonTransfers.put(emoticonTransfer.getPath(), emoticonTransfer);
      EmoticonStickerItemView emoticonStickerItemView = new EmoticonStickerItemView(context);
      // The tag is the asset path, which lets the delete callback find its own map key; a second
      // sticker from the same path replaces both map entries, so only the newest view is tracked.
      emoticonStickerItemView.setTag(emoticonTransfer.getPath());
      emoticonStickerItemView.setPath(path);
      emoticonStickerItemView.setBitmap(bitmap);
      emoticonStickerItemView.setCallback(new EmoticonStickerItemView.Callback() {
        @Override public void onDeleteRequested(EmoticonStickerItemView sv) {
          String id = (String) sv.getTag();
          removeEmoticon(id);
        }
      });
      emoticonViews.put(emoticonTransfer.getPath(), emoticonStickerItemView);
      stickerView.addEmoticonView(emoticonStickerItemView);
    } catch (Exception e) {
      CrashReporter.reportError(e);
    }
  }

  public void addGiphySticker(GiphyTransfer giphyTransfer) {
    if(giphyTransfer==null) return;
    try {
      String giphyFilePath = giphyTransfer.getGiphyFilePath();
      GifDrawable gifDrawable = new GifDrawable(new File(giphyFilePath));
      // Frame 0 becomes the still bitmap shown by the item view whenever the animation is not
      // playing.
      Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);
      hideGiphyHelpBoxes();
      GiphyStickerItemView giphyViewItem = new GiphyStickerItemView(context);
      giphyViewItem.setTag(giphyTransfer.getId());
      giphyViewItem.setGiphyFilePath(giphyFilePath);
      giphyViewItem.setBitmap(bitmap);
      giphyViewItem.setCallback(new GiphyStickerItemView.OnStickerActionListener() {
        @Override public void onAction(GiphyStickerItemView sticker) {
          String id = (String) sticker.getTag();
          removeGiphy(id);
        }
      });
      giphyViews.put(giphyTransfer.getId(), giphyViewItem);
      GifImageView gifImageView = new GifImageView(context);
      // The animated view starts hidden; only the playback and sync passes make it visible.
      gifImageView.setVisibility(View.GONE);
      gifImageView.setImageDrawable(gifDrawable);
      gifViews.put(giphyTransfer.getId(), gifImageView);
      stickerView.addGiphyView(giphyViewItem, gifImageView);
    } catch (Exception e) {
      CrashReporter.reportError(e);
    }
  }

  public void addTextSticker(TextTransfer textTransfer) {
    if(textTransfer==null) return;
    hideTextHelpBoxes();
    textTransfers.put(textTransfer.getId(), textTransfer);
    TextStickerItemView textView = new TextStickerItemView(context);
    textView.setTag(textTransfer.getId());
    textView.recordText();
    // A text typed in TextDialog carries no colour (0, fully transparent); like the slideshow's
    // sticker view, it keeps the default white then.
    textView.setTextAndColor(textTransfer.getText(), textTransfer.getTextColor() != 0 ? textTransfer.getTextColor() : Color.WHITE);
    // Selecting a text sticker opens the remove confirmation rather than an editor.
    textView.setCallback(new TextStickerItemView.SelectListener() {
      @Override public void onSelected(TextStickerItemView sv) {
        showRemoveTextConfirm((String) sv.getTag());
      }
    });
    textViews.put(textTransfer.getId(), textView);
    stickerView.addTextView(textView);
  }

  public List<EmoticonSticker> getEmoticonStickers() {
    List<EmoticonSticker> emoticonStickerList = new ArrayList<EmoticonSticker>();
    // With totalDuration 30000 and a transfer start of 10, the exported start is 3000. With
    // videoWidth 720 and template width 1080, a rect.left of 100 exports as 150.
    if(totalDuration <= 0) totalDuration = stickerView.getDuration();
    int videoWidth = stickerView.getVideoWidth();
    int width = template.getWidth();
    for(String key : this.emoticonViews.keySet()) {
      EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(key);
      if(emoticonStickerItemView == null) continue;
      EmoticonTransfer emoticonTransfer = emoticonTransfers.get(key);
      if(emoticonTransfer == null) continue;
      RectF rectF = emoticonStickerItemView.getEmoticonRect();
      // Entries missing a view, a transfer or a rectangle are silently left out of the result.
      if(rectF == null) continue;
      int start = (int) ( totalDuration * (emoticonTransfer.getStart()/100.0f) );
      int end = (int) ( totalDuration * (emoticonTransfer.getEnd()/100.0f) );
      // scale from preview coordinates to the template's output width
      int left = (int) (rectF.left*1.0/videoWidth * width);
      // Vertical edges use the same width ratio as the horizontal ones, so the rectangle's shape
      // is preserved.
      int top = (int) (rectF.top*1.0/videoWidth * width);
      int right = (int) (rectF.right*1.0/videoWidth * width);
      int bottom = (int) (rectF.bottom*1.0/videoWidth * width);
      EmoticonSticker emoticonSticker = new EmoticonSticker();
      emoticonSticker.setStartTime(start);
      emoticonSticker.setEndTime(end);
      emoticonSticker.setLeft(left);
      emoticonSticker.setTop(top);
      emoticonSticker.setRight(right);
      emoticonSticker.setBottom(bottom);
      emoticonSticker.setPath(emoticonStickerItemView.getPath());
      emoticonSticker.setRotate(emoticonStickerItemView.getRotateAngle());
      emoticonStickerList.add(emoticonSticker);
    }
    return emoticonStickerList;
  }

  public List<GiphySticker> getGiphyStickers() {
    List<GiphySticker> giphyStickerList = new ArrayList<GiphySticker>();
    if(totalDuration <= 0) totalDuration = stickerView.getDuration();
    int videoWidth = stickerView.getVideoWidth();
    int width = template.getWidth();
    // No transfer is needed here: timing comes from the item view and the path is the GIF file
    // path.
    for(String key : giphyViews.keySet()) {
      GiphyStickerItemView giphyViewItem = giphyViews.get(key);
      if(giphyViewItem == null) continue;
      RectF rectF = giphyViewItem.getGiphyRect();
      if(rectF == null) continue;
      int start = (int) ( totalDuration * (giphyViewItem.getStartTime()/100.0f) );
      int end = (int) ( totalDuration * (giphyViewItem.getEndTime()/100.0f) );
      int left = (int) (rectF.left*1.0/videoWidth * width);
      int top = (int) (rectF.top*1.0/videoWidth * width);
      int right = (int) (rectF.right*1.0/videoWidth * width);
      int bottom = (int) (rectF.bottom*1.0/videoWidth * width);
      GiphySticker giphySticker = new GiphySticker();
      giphySticker.setStartTime(start);
      giphySticker.setEndTime(end);
      giphySticker.setLeft(left);
      giphySticker.setTop(top);
      giphySticker.setRight(right);
      giphySticker.setBottom(bottom);
      giphySticker.setPath(giphyViewItem.getGiphyFilePath());
      giphySticker.setRotate(giphyViewItem.getRotateAngle());
      giphyStickerList.add(giphySticker);
    }
    return giphyStickerList;
  }

  public TextStickerItemView getTextView(String id) {
    return textViews.get(id);
  }

  public List<TextSticker> getTextStickers() {
    List<TextSticker> textStickeres = new ArrayList<TextSticker>();
    if(totalDuration <= 0) totalDuration = stickerView.getDuration();
    int videoWidth = stickerView.getVideoWidth();
    int width = template.getWidth();
    for(String key : this.textViews.keySet()) {
      TextStickerItemView textStickerItemView = textViews.get(key);
      if(textStickerItemView == null) continue;
      TextTransfer textTransfer = textTransfers.get(key);
      if(textTransfer == null) continue;
      Rect rect = textStickerItemView.getTextRect();
      if(rect == null) continue;
      int start = (int) ( totalDuration * (textStickerItemView.getStartTime()/100.0f) );
      int end = (int) ( totalDuration * (textStickerItemView.getEndTime()/100.0f) );
      int left = (int) (rect.left*1.0/videoWidth * width);
      int top = (int) (rect.top*1.0/videoWidth * width);
      int right = (int) (rect.right*1.0/videoWidth * width);
      int bottom = (int) (rect.bottom*1.0/videoWidth * width);
      TextSticker textSticker = new TextSticker();
      textSticker.id = textTransfer.getId();
      textSticker.setStartTime(start);
      textSticker.setEndTime(end);
      textSticker.setLeft(left);
      textSticker.setTop(top);
      textSticker.setRight(right);
      textSticker.setBottom(bottom);
      textSticker.setText(textStickerItemView.getText());
      // Text size and padding are scaled by the same width ratio as the rectangle, while scale and
      // rotation are copied unchanged.
      textSticker.setTextSize((int) (textStickerItemView.getTextSize()*1.0/videoWidth * width));
      textSticker.setTextColor(textStickerItemView.getTextColor());
      textSticker.setRotate(textStickerItemView.getRotateAngle());
      textSticker.setScale(textStickerItemView.getScale());
      textSticker.setPadding((int) (textStickerItemView.getPadding()*1.0/videoWidth * width));
      textStickeres.add(textSticker);
    }
    return textStickeres;
  }

  /**
   * A zero width keeps the current layout size, while position, scale and rotation are always
   * applied.
   */
  public void updateGiphyLayout(TextOverlayHolder meme) {
    if(gifViews==null || gifViews.isEmpty()) return;
    GifImageView gifImageView = gifViews.get(meme.getId());
    if(gifImageView == null) return;
    if(meme.getWidth()!=0) {
      // The cast requires the host to have given the GIF view RelativeLayout parameters.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
      lp.width = meme.getWidth();
      lp.height = meme.getHeight();
      gifImageView.setLayoutParams(lp);
    }
    // These are view transforms applied on top of the layout position, with one scale value used
    // for both axes.
    gifImageView.setTranslationX(meme.getX());
    gifImageView.setTranslationY(meme.getY());
    gifImageView.setScaleX(meme.getScale());
    gifImageView.setScaleY(meme.getScale());
    gifImageView.setRotation(meme.getRotation());
  }

  /**
   * Only the text and emoticon maps are emptied. GIF entries, the host's views and the timer are
   * left as they are.
   */
  public void clearStickers() {
    if(textViews!=null) textViews.clear();
    if(textTransfers!=null) textTransfers.clear();
    if(emoticonViews!=null) emoticonViews.clear();
    if(emoticonTransfers!=null) emoticonTransfers.clear();
  }

  /**
   * Returns GIF stickers to their still state: each item view shows according to its window, while
   * every animated view is hidden and paused when possible. totalDuration is not refreshed here;
   * if it is still 0, every window collapses to 0..0.
   */
  public void resetGiphyVisibility() {
    for(String key : gifViews.keySet()) {
      GiphyStickerItemView giphyViewItem = giphyViews.get(key);
      if(giphyViewItem!= null) {
        int pos = stickerView.getCurrentPosition();
        int start = (int) ( totalDuration * (giphyViewItem.getStartTime()/100.0f) );
        int end = (int) ( totalDuration * (giphyViewItem.getEndTime()/100.0f) );
        if(pos >= start && pos <= end) {
          giphyViewItem.setVisibility(View.VISIBLE);
        } else {
          giphyViewItem.setVisibility(View.INVISIBLE);
        }
      }
      GifImageView gifImageView = gifViews.get(key);
      if(gifImageView!= null) {
        gifImageView.setVisibility(View.GONE);
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        if(gifDrawable != null && gifDrawable.canPause()) gifDrawable.pause();
      }
    }
  }

  /**
   * The timer is cancelled before the maps are cleared; emoticon and GIF stickers and the host's
   * views are kept.
   */
  public void clearTextStickers() {
    stopPlayback();
    textViews.clear();
    textTransfers.clear();
  }

  /**
   * Opposite of resetGiphyVisibility: item views are removed from layout, and each animated view
   * plays inside its window and pauses outside it. Timing is read from giphyViews, so both maps
   * must share their keys.
   */
  public void syncGiphyPlayback() {
    for(String key : gifViews.keySet()) {
      GiphyStickerItemView giphyViewItem = giphyViews.get(key);
      if(giphyViewItem!= null) {
        giphyViewItem.setVisibility(View.GONE);
      }
      GifImageView gifImageView = gifViews.get(key);
      if(gifImageView!= null) {
        int pos = stickerView.getCurrentPosition();
        int start = (int) ( totalDuration * (giphyViewItem.getStartTime()/100.0f) );
        int end = (int) ( totalDuration * (giphyViewItem.getEndTime()/100.0f) );
        if(pos >= start && pos <= end) {
          gifImageView.setVisibility(View.VISIBLE);
          GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
          if (gifDrawable != null && !gifDrawable.isPlaying()) gifDrawable.start();
        } else {
          gifImageView.setVisibility(View.INVISIBLE);
          GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
          if (gifDrawable != null && gifDrawable.isPlaying()) gifDrawable.pause();
        }
      }
    }
  }

  /**
   * Host contract: getCurrentPosition and getDuration must use the same unit, and getVideoWidth is
   * the preview width that export coordinates are divided by.
   */
  public static interface StickerView2 {
    public void addEmoticonView(EmoticonStickerItemView emoticonItem);
    public void removeEmoticonView(EmoticonStickerItemView emoticonItem);
    public int getVideoWidth();
    public int getDuration();
    public int getCurrentPosition();
    public void removeTextView(TextStickerItemView view);
    public boolean isPlayerReady();
    public void addTextView(TextStickerItemView textView);
    public void addGiphyView(GiphyStickerItemView view, GifImageView gifImageView);
    public void removeGiphyView(GiphyStickerItemView giphyViewItem, GifImageView gifImageView);
  }

}
