/*
 * Keeps the text, emoticon and animated-GIF overlays of a slideshow preview in step with playback.
 * Each sticker has a view map and, for text and emoticons, a transfer map that holds its start and
 * end; GIF timing lives on the tile view itself. Adding a sticker gives it a fixed 2000-long
 * window that starts at the project's preview cursor, after checking it against the end of the
 * project and against other stickers of the same kind. Project progress events and handler
 * messages call refreshStickerVisibility, which shows each view only inside its window, and the
 * pause and resume methods switch GIFs between a static tile and a playing animation. The list
 * builders turn view geometry into sticker beans scaled to a fixed canvas width, sorted by start
 * time.
 */
package app.slideshow.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.GiphyStickerItemView;
import com.evvedor.slideshow.edit.view.TextStickerItemView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.EditPageEvents;
import app.slideshow.project.EditProject;
import app.util2.ErrorLogger;
import app.util2.PeriodicTimer;
import config.VideoConfig;
import holder.EmoticonAddHolder;
import holder.GiphyAddHolder;
import holder.GiphyRemoveHolder;
import holder.StringHolder;
import holder.StringValueWrapper;
import holder.TextAddHolder;
import holder.TextOverlayHolder;
import holder.TextStickerHolder;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Manages the sticker overlays (text, emoticon, giphy) in the preview canvas: adding and
 * removing their views, selecting them, and showing or hiding them for the current playback
 * position.
 */
public class StickerManager {

    // ── Callback ─────────────────────────────────────────────────────────────

    /**
     * Implemented by the host to report playback state and to add and remove sticker views
     * in the rendering container.
     */
    public interface StickerCallback {
        // ── Playback state ───────────────────────────────────────────────────
        boolean isPrepared();

        /**
         * Copied into the shared duration field by refreshStickerVisibility and by the list
         * builders; once the current position passes it, visibility updates stop.
         */
        int getDuration();

        /**
         * Compared directly with sticker start and end values, so it must use the same units as
         * the project's preview cursor.
         */
        int getCurrentPosition();

        // ── Rendering container ──────────────────────────────────────────────
        void addTextView(TextStickerItemView view);

        /**
         * Called both when a text sticker is deleted and when a text with a known id is added
         * again, which replaces its old view.
         */
        void removeTextView(TextStickerItemView view);

        void addEmoticonView(EmoticonStickerItemView view);

        void removeEmoticonView(EmoticonStickerItemView view);

        /**
         * Adds the giphy tile together with the {@link GifImageView} that {@link StickerManager}
         * created for it.
         */
        void addGiphyView(GiphyStickerItemView giphyView, GifImageView gifView);

        /**
         * gifView is whatever was stored under the same giphy id and may be null if no GIF view is
         * registered for it.
         */
        void removeGiphyView(GiphyStickerItemView giphyView, GifImageView gifView);

        /** Reference pixel width used for coordinate normalisation when building sticker lists. */
        int getVideoWidth();
    }

    // ── State ────────────────────────────────────────────────────────────────

    private Context context;
    /**
     * Every playback query and container change goes through this reference, so it must be
     * non-null for the whole life of the manager.
     */
    private StickerCallback callback;

    // Keyed by sticker id (emoticons by their asset path).
    private Map<String, TextStickerItemView> textViews;
    /**
     * The source of text timing; refreshStickerVisibility walks this map, so a transfer with no
     * matching view is skipped.
     */
    private Map<String, TextTransfer> textTransfers;
    private Map<String, EmoticonStickerItemView> emoticonViews;
    /**
     * Keyed by asset path like emoticonViews, so two emoticons from the same asset share one
     * entry.
     */
    private Map<String, EmoticonTransfer> emoticonTransfers;

    // GIF views and their giphy tiles, keyed by giphy id.
    private Map<String, GifImageView> gifViews;
    /**
     * GIF tiles carry their own start and end times; no transfer map exists for GIFs, so timing
     * edits go straight to these views.
     */
    private Map<String, GiphyStickerItemView> giphyViews;

    // Playback duration read from the callback; visibility updates stop once the current
    // position passes it.
    private int duration;

    // ── Timer ────────────────────────────────────────────────────────────────

    private PeriodicTimer playbackTimer;

    // Posts a visibility refresh to the main thread on each tick.
    private PeriodicTimer.TickListener progressListener = new PeriodicTimer.TickListener() {
        @Override
        public void onTick() {
            // The message code is ignored by the handler below, so any message triggers a refresh.
            handler.sendEmptyMessage(-1);
        }
    };

    /**
     * Bound to the main looper so the visibility changes run on the UI thread whatever thread
     * sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message inputMessage) {
            refreshStickerVisibility();
        }
    };

    // ── Constructor ──────────────────────────────────────────────────────────

    public StickerManager(Context context, StickerCallback callback) {
        this.context = context;
        this.callback = callback;

        this.textViews = new HashMap<>();
        this.textTransfers = new HashMap<>();
        this.emoticonViews = new HashMap<>();
        this.emoticonTransfers = new HashMap<>();
        this.gifViews = new HashMap<>();
        this.giphyViews = new HashMap<>();

        // Started by resumePlayback and onResume, cancelled by pausePlayback, onPause and reset.
        this.playbackTimer = new PeriodicTimer();

        // Refresh sticker visibility on each EditProject progress update.
        EditProject.getInstance().addListener(new EditProject.ProjectListener() {
            @Override
            public void onCleared() {
            }

            @Override
            public void onIndexChanged(int index) {
            }

            @Override
            public void onProgress(float playbackSeconds, int timelineSeconds) {
                refreshStickerVisibility();
            }

        });
    }

    // ── Help-box helpers ─────────────────────────────────────────────────────

    private void hideEmoticonHelpBoxes() {
        // Clears the selection frame on every emoticon so that the caller can then mark just one.
        for (String key : emoticonViews.keySet()) {
            EmoticonStickerItemView view = emoticonViews.get(key);
            if (view != null) {
                view.setShowHelpBox(false);
            }
        }
    }

    private void hideGiphyHelpBoxes() {
        // Same as the emoticon helper, for GIF tiles; used by addGiphy before the new tile is
        // created.
        for (String key : giphyViews.keySet()) {
            GiphyStickerItemView view = giphyViews.get(key);
            if (view != null) {
                view.setShowHelpBox(false);
            }
        }
    }

    private void hideTextHelpBoxes() {
        for (String key : textViews.keySet()) {
            TextStickerItemView view = textViews.get(key);
            if (view != null) {
                view.setShowHelpBox(false);
            }
        }
    }

    /**
     * The transfer is stored, replacing any entry with the same path, even when no view exists
     * yet. The other frames are cleared only when the view exists and is not already framed, so an
     * already selected view leaves the rest untouched.
     */
    public void showEmoticonHelpBox(EmoticonTransfer emoticonTransfer) {
        if (emoticonTransfer == null) return;
        emoticonTransfers.put(emoticonTransfer.getPath(), emoticonTransfer);
        EmoticonStickerItemView emoticonView = emoticonViews.get(emoticonTransfer.getPath());
        if (emoticonView != null && !emoticonView.isShowHelpBox()) {
            hideEmoticonHelpBoxes();
            emoticonView.setShowHelpBox(true);
        }
    }

    /**
     * Text counterpart of showEmoticonHelpBox, keyed by sticker id instead of asset path.
     */
    public void showTextHelpBox(TextTransfer textTransfer) {
        if (textTransfer == null) return;
        textTransfers.put(textTransfer.getId(), textTransfer);
        TextStickerItemView textStickerItemView = textViews.get(textTransfer.getId());
        if (textStickerItemView != null && !textStickerItemView.isShowHelpBox()) {
            hideTextHelpBoxes();
            textStickerItemView.setShowHelpBox(true);
        }
    }

    // ── Visibility ───────────────────────────────────────────────────────────

    /**
     * Called on every {@code EditProject} progress update and on timer messages.  Shows sticker
     * views whose time window contains the current playback position and hides all others.
     */
    public void refreshStickerVisibility() {
        // Does nothing until the host reports prepared; duration is re-read on each call, so a
        // changed project length takes effect on the next refresh.
        if (callback.isPrepared()) {
            duration = callback.getDuration();
            if (textTransfers.size() > 0) {
                for (String key : textTransfers.keySet()) {
                    // The position is read again for each key; as soon as it exceeds duration the
                    // loop stops and the remaining views keep their current visibility.
                    int currect = callback.getCurrentPosition();
                    if (currect > duration) break;

                    TextTransfer textTransfer = textTransfers.get(key);
                    if (textTransfer == null) {
                        continue;
                    }
                    View view = textViews.get(key);
                    if (view == null) {
                        continue;
                    }
                    int startTime = textTransfer.getStart();
                    int endTime = textTransfer.getEnd();
                    // The window is inclusive at both ends: with start 3000 and end 5000 the view
                    // shows at 3000 and at 5000 and hides at 5001.
                    if (currect >= startTime && currect <= endTime) {
                        // Visibility is set only when it differs, so repeated ticks inside the
                        // same window do not call setVisibility again.
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view.getVisibility() != View.INVISIBLE) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            // Same rules as for text, with emoticon keys being asset paths.
            if (emoticonTransfers.size() > 0) {
                for (String key : emoticonTransfers.keySet()) {
                    int currect = callback.getCurrentPosition();

                    if (currect > duration) break;

                    EmoticonTransfer emoticonTransfer = emoticonTransfers.get(key);
                    if (emoticonTransfer == null) {
                        continue;
                    }
                    View view = emoticonViews.get(key);
                    if (view == null) {
                        continue;
                    }
                    int startTime = emoticonTransfer.getStart();
                    int endTime = emoticonTransfer.getEnd();
                    if (currect >= startTime && currect <= endTime) {
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view.getVisibility() != View.INVISIBLE) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            // GIFs are driven by the tile's start and end times, and both the GIF view and the
            // tile for a key must exist to be handled.
            if (gifViews.size() > 0) {
                for (String key : gifViews.keySet()) {
                    int currect = callback.getCurrentPosition();

                    if (currect > duration) break;

                    GifImageView gifImageView = gifViews.get(key);
                    if (gifImageView == null) {
                        continue;
                    }
                    // The cast relies on addGiphy having set a GifDrawable as this view's image.
                    GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                    if (gifDrawable == null) {
                        continue;
                    }
                    GiphyStickerItemView giphyStickerItemView = giphyViews.get(key);
                    if (giphyStickerItemView == null) {
                        continue;
                    }
                    int startTime = giphyStickerItemView.getStartTime();
                    int endTime = giphyStickerItemView.getEndTime();
                    if (currect >= startTime && currect <= endTime) {
                        // Visibility is set only at the moment the animation starts; a GIF that is
                        // already playing keeps whatever visibility it has.
                        if (!gifDrawable.isPlaying()) {
                            gifDrawable.start();
                            gifImageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (gifImageView.getVisibility() == View.VISIBLE)
                            gifImageView.setVisibility(View.INVISIBLE);
                        // Pauses only drawables that report they can be paused; outside its window
                        // the GIF view is hidden either way.
                        if (gifDrawable.isPlaying() && gifDrawable.canPause())
                            gifDrawable.pause();
                    }
                    // During playback the static tile is always hidden so that only the animated
                    // view shows; pauseGiphy shows the tile again.
                    if (giphyStickerItemView.getVisibility() == View.VISIBLE)
                        giphyStickerItemView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Starts the playback timer and syncs GIPHY animation/visibility state.
     */
    public void resumePlayback() {
        // Does the same as onResume: timer first, then the GIF views are set for the current
        // position.
        playbackTimer.startTimer();
        syncGiphyPlayback();
    }

    // ── Resume / Pause ───────────────────────────────────────────────────────

    /** Starts the playback timer and syncs GIPHY state. */
    public void onResume() {
        // Syncing straight after starting the timer sets the GIFs for the current position without
        // waiting for a tick.
        playbackTimer.startTimer();
        syncGiphyPlayback();
    }

    /** Cancels the playback timer and pauses GIPHY animations. */
    public void onPause() {
        // Cancelling first means no queued tick starts a GIF again after it has been paused.
        playbackTimer.cancelTimer();
        pauseGiphy();
    }

    /**
     * Cancels the playback timer and calls {@link #pauseGiphy()}.
     */
    public void pausePlayback() {
        playbackTimer.cancelTimer();
        pauseGiphy();
    }

    /**
     * Pauses every GIPHY animation and shows the giphy tiles whose time window contains the
     * current playback position.
     */
    public void pauseGiphy() {
        // For each GIF key, the tile is shown when the current position is inside its inclusive
        // window, e.g. position 4000 with window 3000–5000; tiles outside their window keep their
        // current visibility. Every pausable animation is then paused.
        for (String key : gifViews.keySet()) {
            GiphyStickerItemView giphyStickerItemView = giphyViews.get(key);
            if (giphyStickerItemView != null) {
                int current = callback.getCurrentPosition();
                int startTime = giphyStickerItemView.getStartTime();
                int endTime = giphyStickerItemView.getEndTime();

                if (current >= startTime && current <= endTime)
                    giphyStickerItemView.setVisibility(View.VISIBLE);
            }

            GifImageView gifImageView = gifViews.get(key);
            if (gifImageView != null) {
                GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                if (gifDrawable != null && gifDrawable.canPause()) {
                    gifDrawable.pause();
                }
            }
        }
    }

    /** Syncs GIPHY animation state to the current playback position. */
    public void syncGiphyPlayback() {
        // Hides every tile with GONE, then, for each GIF view, shows and starts the animation
        // inside the tile's window and hides and pauses it outside, the reverse of pauseGiphy.
        for (String key : gifViews.keySet()) {
            GiphyStickerItemView giphyStickerItemView = giphyViews.get(key);
            if (giphyStickerItemView != null) {
                giphyStickerItemView.setVisibility(View.GONE);
            }

            GifImageView gifImageView = gifViews.get(key);
            if (gifImageView != null) {
                int current = callback.getCurrentPosition();
                // The window is read from the tile, so each GIF key needs a tile under the same
                // id, as addGiphy registers both together.
                int startTime = giphyStickerItemView.getStartTime();
                int endTime = giphyStickerItemView.getEndTime();

                if (current >= startTime && current <= endTime) {
                    gifImageView.setVisibility(View.VISIBLE);
                    GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                    if (gifDrawable != null && !gifDrawable.isPlaying())
                        gifDrawable.start();
                } else {
                    gifImageView.setVisibility(View.INVISIBLE);
                    GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                    if (gifDrawable != null && gifDrawable.isPlaying())
                        gifDrawable.pause();
                }
            }
        }
    }

    /**
     * Pauses playback and clears the text sticker maps and the GIF views.
     */
    public void reset() {
        // Pausing first stops the timer and the GIFs before the maps are emptied; emoticon maps
        // and giphyViews are left as they are, and no views are removed from the container.
        onPause();
        textViews.clear();
        textTransfers.clear();
        gifViews.clear();
    }

    // ── Add stickers ─────────────────────────────────────────────────────────

    public void addEmoticon(EmoticonTransfer emoticonTransfer) {

        if (emoticonTransfer == null) {
            return;
        }
        // A new sticker always starts at the project's preview cursor and lasts 2000 in the same
        // units.
        int startTime = EditProject.getInstance().previewCursor;

        // With a total duration of 10000, a cursor of 8500 is rejected because it is above 8000,
        // while a cursor of 8000 is accepted and gets the window 8000–10000.
        if (startTime > EditProject.getInstance().getTotalDuration() - 2000) {
            ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
            // Each rejection shows the same toast, sets the hasLogo flag on VideoConfig and
            // returns without changing any map.
            VideoConfig.getInstance().setHasLogo(true);
            return;
        }
        int endTime = startTime + 2000;

        // Checks only whether an existing emoticon window contains the new start or the new end;
        // emoticons whose view has no rect are missing from this list and so are not checked.
        List<EmoticonSticker> emoticonStickerList = getEmoticonStickers();
        for (int i = 0; i < emoticonStickerList.size(); i++) {
            EmoticonSticker emoticonSticker = emoticonStickerList.get(i);
            // With an existing window of 6000–8000 and a cursor of 5000, the start test fails
            // (6000 > 5000) but the end test matches (6000 <= 7000 <= 8000), so the add is
            // rejected.
            if (emoticonSticker.getStartTime() <= startTime && emoticonSticker.getEndTime() >= startTime) {
                ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                VideoConfig.getInstance().setHasLogo(true);
                return;
            } else if (emoticonSticker.getStartTime() <= endTime && emoticonSticker.getEndTime() >= endTime) {
                ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                VideoConfig.getInstance().setHasLogo(true);
                return;
            }
        }

        // Timing is written and the add event is posted before the asset is decoded, so a decode
        // failure below is only logged and leaves no view.
        emoticonTransfer.setStart(startTime);
        emoticonTransfer.setEnd(endTime);
        new EmoticonAddHolder().post();
        try {
            String path = emoticonTransfer.getPath();
            // The path is opened as an application asset; BitmapFactory returns null for data it
            // cannot decode, and that null is passed on to the view.
            InputStream in = SlideshowApplication.getAppContext().getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();

            hideEmoticonHelpBoxes();
            // Emoticons are keyed by asset path. Adding the same emoticon again overwrites both
            // map entries and replaces its view in the container.
            EmoticonStickerItemView oldEmoticonView = emoticonViews.get(emoticonTransfer.getPath());
            if (oldEmoticonView != null) {
                callback.removeEmoticonView(oldEmoticonView);
            }
            emoticonTransfers.put(emoticonTransfer.getPath(), emoticonTransfer);
            EmoticonStickerItemView emoticonStickerItemView = new EmoticonStickerItemView(context);
            // The tag holds the asset path so the delete callback can find the map entries it
            // belongs to.
            emoticonStickerItemView.setTag(emoticonTransfer.getPath());
            emoticonStickerItemView.setPath(path);
            emoticonStickerItemView.setBitmap(bitmap);
            emoticonStickerItemView.setCallback(new EmoticonStickerItemView.Callback() {
                @Override
                public void onDeleteRequested(EmoticonStickerItemView emoticonStickerItemView) {
                    String path = (String) emoticonStickerItemView.getTag();
                    removeEmoticon(path);
                }
            });
            emoticonViews.put(emoticonTransfer.getPath(), emoticonStickerItemView);
            // The map is updated before the view goes into the container, so a refresh triggered
            // during the add already sees the view.
            callback.addEmoticonView(emoticonStickerItemView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addGiphy(GiphyTransfer giphyTransfer) {
        if (giphyTransfer == null) {
            return;
        }
        // Same cursor, end-of-project and overlap rules as addEmoticon, checked against the
        // existing GIF tiles.
        int startTime = EditProject.getInstance().previewCursor;

        if (startTime > EditProject.getInstance().getTotalDuration() - 2000) {
            ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
            VideoConfig.getInstance().setHasLogo(true);
            return;
        }
        int endTime = startTime + 2000;

        List<GiphySticker> giphyStickerList = getGiphyStickers();
        for (int i = 0; i < giphyStickerList.size(); i++) {
            GiphySticker giphySticker = giphyStickerList.get(i);
            if (giphySticker.getStartTime() <= startTime && giphySticker.getEndTime() >= startTime) {
                ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                VideoConfig.getInstance().setHasLogo(true);
                return;
            } else if (giphySticker.getStartTime() <= endTime && giphySticker.getEndTime() >= endTime) {
                ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                VideoConfig.getInstance().setHasLogo(true);
                return;
            }
        }

        giphyTransfer.setStart(startTime);
        giphyTransfer.setEnd(endTime);
        new GiphyAddHolder().post();
        try {
            String giphyfile = giphyTransfer.getGiphyFilePath();
            // The file is decoded once; frame 0 becomes the static bitmap on the tile and the same
            // drawable becomes the animation on the GIF view.
            GifDrawable gifDrawable = new GifDrawable(new File(giphyfile));
            Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);
            hideGiphyHelpBoxes();
            GiphyStickerItemView giphyStickerItemView = new GiphyStickerItemView(context);
            // The window is stored on the tile, which is where refresh, pause and sync read it;
            // the transfer's copy is not read back here.
            giphyStickerItemView.setStartTime(startTime);
            giphyStickerItemView.setEndTime(endTime);
            giphyStickerItemView.setTag(giphyTransfer.getId());
            giphyStickerItemView.setGiphyFilePath(giphyfile);
            giphyStickerItemView.setBitmap(bitmap);
            giphyStickerItemView.setCallback(new GiphyStickerItemView.DeleteListener() {
                @Override
                public void onDelete(GiphyStickerItemView view) {
                    String path = (String) view.getTag();
                    removeGiphy(path);
                }
            });

            giphyViews.put(giphyTransfer.getId(), giphyStickerItemView);

            GifImageView gifImageView = new GifImageView(context);
            // Starts GONE; it becomes visible only when a refresh or sync finds the position
            // inside the tile's window.
            gifImageView.setVisibility(View.GONE);
            gifImageView.setImageDrawable(gifDrawable);

            // Tile and GIF view share the giphy id as key, the pairing the pause, sync and remove
            // methods rely on.
            gifViews.put(giphyTransfer.getId(), gifImageView);
            callback.addGiphyView(giphyStickerItemView, gifImageView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void addText(TextTransfer textTransfer) {
        if (textTransfer == null) {
            return;
        }
        // A new id gets the cursor window after the same checks as the other stickers; an id that
        // already has a view keeps its stored start and end and skips the checks, so re-adding an
        // edited text keeps its timing.
        if (!textViews.containsKey(textTransfer.getId())) {
            int startTime = EditProject.getInstance().previewCursor;

            if (startTime > EditProject.getInstance().getTotalDuration() - 2000) {
                ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                VideoConfig.getInstance().setHasLogo(true);
                return;
            }

            int endTime = startTime + 2000;

            List<TextSticker> textStickerList = getTextStickers();
            for (int i = 0; i < textStickerList.size(); i++) {
                TextSticker textSticker = textStickerList.get(i);
                if (textSticker.getStartTime() <= startTime && textSticker.getEndTime() >= startTime) {
                    ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                    VideoConfig.getInstance().setHasLogo(true);
                    return;
                } else if (textSticker.getStartTime() <= endTime && textSticker.getEndTime() >= endTime) {
                    ToastUtils.showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.str_logo_append_error));
                    VideoConfig.getInstance().setHasLogo(true);
                    return;
                }
            }

            textTransfer.setStart(startTime);
            textTransfer.setEnd(endTime);
        }
        LogUtils.d("js2222: " + GsonUtils.toJson(textTransfer));
        new TextAddHolder().post();
        hideTextHelpBoxes();
        // Re-adding a known id takes the old view out of the container before the new one is
        // created.
        TextStickerItemView oldTextView = textViews.get(textTransfer.getId());
        if (oldTextView != null) {
            callback.removeTextView(oldTextView);
        }
        textTransfers.put(textTransfer.getId(), textTransfer);
        TextStickerItemView textStickerItemView = new TextStickerItemView(context);
        textStickerItemView.setTag(textTransfer.getId());
        textStickerItemView.setText(textTransfer.getText());
        // An empty typeface or the value "-1" leaves the view's default typeface in place.
        if (!TextUtils.isEmpty(textTransfer.getTypeFace()) && !textTransfer.getTypeFace().equals("-1")) {
            textStickerItemView.setTypeFace(textTransfer.getTypeFace());
        }
        textStickerItemView.setTextAlpha(textTransfer.getTextAlpha());
        textStickerItemView.setTextPaintColor(textTransfer.getTextColor());
        // When the view calls onStickerSelected, the sticker is removed and a text-delete
        // analytics event is logged.
        textStickerItemView.setCallback(new TextStickerItemView.Callback() {
            @Override
            public void onStickerSelected(TextStickerItemView textStickerItemView) {
                String id = (String) textStickerItemView.getTag();
                removeText(id);
                EditPageEvents.textDelete();
            }
        });

        textViews.put(textTransfer.getId(), textStickerItemView);
        callback.addTextView(textStickerItemView);
        // Posts only if some text view currently shows its help box.
        notifySelectedText();
    }

    // ── Set stickers end time ────────────────────────────────────────────────────
    public void setEmoticonEnd(String tag, int end) {
        // Changes only the end; there is no check against the start, the project length or other
        // stickers, and an unknown tag is ignored. The next refresh applies the new end.
        EmoticonTransfer transfer = emoticonTransfers.get(tag);
        if (transfer != null) {
            transfer.setEnd(end);
            emoticonTransfers.put(tag, transfer);
        }
    }

    public void setGiphyEnd(String tag, int end) {
        // GIF end times live on the tile view, which is also what getGiphyStickers reads, so this
        // changes the exported timing too.
        GiphyStickerItemView view = giphyViews.get(tag);
        if (view != null) {
            view.setEndTime(end);
            giphyViews.put(tag, view);
        }
    }

    public void setTextEnd(String tag, int end) {
        TextTransfer transfer = textTransfers.get(tag);
        if (transfer != null) {
            transfer.setEnd(end);
            textTransfers.put(tag, transfer);
        }
    }

    // ── Update GIPHY timing after edit ───────────────────────────────────────────
    public void updateGiphyTiming(GiphyTransfer giphyTransfer) {
        // Expects a tile registered under the transfer's id; both start and end are copied from
        // the transfer.
        GiphyStickerItemView giphyStickerItemView = giphyViews.get(giphyTransfer.getId());
        giphyStickerItemView.setStartTime(giphyTransfer.getStart());
        giphyStickerItemView.setEndTime(giphyTransfer.getEnd());
    }

    // ── Selection ────────────────────────────────────────────────────────────────
    public void selectEmoticon(String id) {
        // Exactly the view whose key equals id gets the frame; TextUtils.equals tolerates a null
        // id, which clears the frame on every emoticon.
        for (String key : emoticonViews.keySet()) {
            EmoticonStickerItemView view = emoticonViews.get(key);
            if (view != null) {
                if (TextUtils.equals(key, id)) {
                    view.setShowHelpBox(true);
                } else {
                    view.setShowHelpBox(false);
                }
            }
        }
    }

    public void selectText(String id) {
        for (String key : textViews.keySet()) {
            TextStickerItemView view = textViews.get(key);
            if (view != null) {
                // Unlike selectEmoticon, an id that matches no key clears every frame and the
                // selection post below then finds nothing.
                if (key.equals(id)) {
                    view.setShowHelpBox(true);
                } else {
                    view.setShowHelpBox(false);
                }
            }
        }
        notifySelectedText();
    }

    /** Posts the currently selected text sticker, if any. */
    public void notifySelectedText() {
        // Takes the first text view found with a visible frame; HashMap order is unspecified, so
        // with several framed views the choice is arbitrary.
        String selectedKey = null;
        if (textViews != null && textViews.size() != 0) {
            for (Map.Entry<String, TextStickerItemView> entry : textViews.entrySet()) {
                if (entry.getValue().isShowHelpBox()) {
                    selectedKey = entry.getKey();
                    break;
                }
            }
        }

        if (selectedKey == null) {
            return;
        }

        TextSticker textSticker = null;
        // The list is rebuilt to find the bean; a view skipped by getTextStickers, for example one
        // with no rect, leaves the sticker null while the id is still posted.
        List<TextSticker> textStickerList = getTextStickers();
        for (int i = 0; i < textStickerList.size(); i++) {
            if (textStickerList.get(i).id.equals(selectedKey)) {
                textSticker = textStickerList.get(i);
            }
        }

        TextStickerHolder textStickerHolder = new TextStickerHolder();
        // The holder carries the selected id as its text and the matching bean, or null, as its
        // sticker.
        textStickerHolder.setText(selectedKey);
        textStickerHolder.sticker = textSticker;
        textStickerHolder.post();
    }

    // ── Remove ───────────────────────────────────────────────────────────────

    /**
     * Removes the emoticon identified by {@code id} from the container and posts a removal event.
     */
    public void removeEmoticon(String id) {
        // The removal event is posted even when nothing was stored under the id.
        EmoticonStickerItemView view = emoticonViews.remove(id);
        if (view != null) {
            callback.removeEmoticonView(view);
        }
        emoticonTransfers.remove(id);
        new StringValueWrapper(id).post();
    }

    /**
     * Removes the GIPHY sticker identified by {@code id} from the container and posts a removal
     * event.
     */
    public void removeGiphy(String id) {
        GiphyStickerItemView giphyStickerItemView = giphyViews.remove(id);
        // The GIF view is removed together with the tile, and the container is asked to drop both
        // only when a tile existed.
        GifImageView gifImageView = gifViews.remove(id);
        giphyViews.remove(id);
        if (giphyStickerItemView != null) {
            callback.removeGiphyView(giphyStickerItemView, gifImageView);
        }

        // The removal event carries the giphy id and is posted whether or not a view was found.
        GiphyRemoveHolder giphyRemoveHolder = new GiphyRemoveHolder();
        giphyRemoveHolder.setValue(id);
        giphyRemoveHolder.post();
    }

    /**
     * Removes the text sticker identified by {@code id} from the container, posts a removal
     * event and re-posts the selected text sticker.
     */
    public void removeText(String id) {
        // The tag of the deleted view is its id, so the same key clears both text maps.
        TextStickerItemView view = textViews.remove(id);
        if (view != null) {
            callback.removeTextView(view);
        }
        textTransfers.remove(id);

        StringHolder stringHolder = new StringHolder();
        stringHolder.setValue(id);
        stringHolder.post();
        // If the removed text was the framed one, no other view is framed and nothing is posted.
        notifySelectedText();
    }

    // ── Sticker lists ─────────────────────────────────────────────────────────

    /**
     * Builds the emoticon stickers sorted by start time.
     *
     * <p>Coordinates are scaled from the reference width
     * ({@link StickerCallback#getVideoWidth()}) to 640 (360 before API 21).</p>
     */
    public List<EmoticonSticker> getEmoticonStickers() {
        // Also refreshes the shared duration field as a side effect.
        List<EmoticonSticker> emoticonStickers = new ArrayList<>();
        duration = callback.getDuration();
        int width = callback.getVideoWidth();
        // The export canvas width is 640 on API 21 and later and 360 before.
        int emoticonCanvasSize = Build.VERSION.SDK_INT >= 21 ? 640 : 360;
        for (String key : emoticonViews.keySet()) {
            EmoticonStickerItemView emoticonStickerItemView = emoticonViews.get(key);
            if (emoticonStickerItemView == null) {
                continue;
            }
            EmoticonTransfer emoticonTransfer = emoticonTransfers.get(key);
            if (emoticonTransfer == null) {
                continue;
            }
            EmoticonSticker emoticonSticker = new EmoticonSticker();
            RectF rect = emoticonStickerItemView.getEmoticonRect();
            if (rect == null) {
                continue;
            }
            // Each edge is divided by the reference width and multiplied by the canvas width, then
            // truncated: with width 1080 and canvas 640, a left edge of 540 becomes 540 / 1080 ×
            // 640 = 320.
            double dleft = rect.left * 1.0f;
            double dtop = rect.top;
            double dright = rect.right;
            double dbottom = rect.bottom;
            // Vertical edges are divided by the width too, so every coordinate is relative to the
            // canvas width rather than its height.
            dleft /= width;
            dtop /= width;
            dright /= width;
            dbottom /= width;
            dleft *= emoticonCanvasSize;
            dtop *= emoticonCanvasSize;
            dright *= emoticonCanvasSize;
            dbottom *= emoticonCanvasSize;
            emoticonSticker.setStartTime(emoticonTransfer.getStart());
            emoticonSticker.setEndTime(emoticonTransfer.getEnd());
            emoticonSticker.setLeft((int) dleft);
            emoticonSticker.setTop((int) dtop);
            emoticonSticker.setRight((int) dright);
            emoticonSticker.setBottom((int) dbottom);
            emoticonSticker.setPath(emoticonStickerItemView.getPath());
            emoticonSticker.setRotate(emoticonStickerItemView.getRotateAngle());

            emoticonStickers.add(emoticonSticker);
        }
        // Sorted by start time ascending; the subtraction comparator stays correct while start
        // times are far from the int limits.
        Collections.sort(emoticonStickers, new Comparator<EmoticonSticker>() {
            @Override
            public int compare(EmoticonSticker t1, EmoticonSticker t2) {
                return t1.getStartTime() - t2.getStartTime();
            }
        });
        return emoticonStickers;
    }

    /** Like {@link #getEmoticonStickers()} but for GIPHY giphy views. */
    public List<GiphySticker> getGiphyStickers() {
        List<GiphySticker> giphyStickers = new ArrayList<>();
        duration = callback.getDuration();
        int width = callback.getVideoWidth();
        int emoticonCanvasSize = Build.VERSION.SDK_INT >= 21 ? 640 : 360;
        // GIF stickers have no transfer map, so their timing comes from the tile and their id from
        // the tile's tag.
        for (String key : giphyViews.keySet()) {
            GiphyStickerItemView giphyStickerItemView = giphyViews.get(key);
            if (giphyStickerItemView == null) {
                continue;
            }
            GiphySticker giphySticker = new GiphySticker();
            RectF rect = giphyStickerItemView.getGiphyRect();
            if (rect == null) {
                continue;
            }
            double dleft = rect.left * 1.0f;
            double dtop = rect.top;
            double dright = rect.right;
            double dbottom = rect.bottom;
            dleft /= width;
            dtop /= width;
            dright /= width;
            dbottom /= width;
            dleft *= emoticonCanvasSize;
            dtop *= emoticonCanvasSize;
            dright *= emoticonCanvasSize;
            dbottom *= emoticonCanvasSize;
            giphySticker.id = (String) giphyStickerItemView.getTag();
            giphySticker.setStartTime(giphyStickerItemView.getStartTime());
            giphySticker.setEndTime(giphyStickerItemView.getEndTime());
            giphySticker.setLeft((int) dleft);
            giphySticker.setTop((int) dtop);
            giphySticker.setRight((int) dright);
            giphySticker.setBottom((int) dbottom);
            giphySticker.setPath(giphyStickerItemView.getGiphyFilePath());
            giphySticker.setRotate(giphyStickerItemView.getRotateAngle());

            giphyStickers.add(giphySticker);
        }
        Collections.sort(giphyStickers, new Comparator<GiphySticker>() {
            @Override
            public int compare(GiphySticker t1, GiphySticker t2) {
                return t1.getStartTime() - t2.getStartTime();
            }
        });
        return giphyStickers;
    }

    /**
     * The holder's fields carry giphy data.
     */
    public void updateGiphyLayout(TextOverlayHolder onEventStickerRotate) {
        // Moves, sizes, scales and rotates the GIF view registered under the holder's id; an
        // unknown id or an empty map changes nothing.
        if (gifViews != null && !gifViews.isEmpty()) {
            GifImageView gifImageView = gifViews.get(onEventStickerRotate.getId());
            if (gifImageView == null) {
                return;
            }

            // A width of 0 keeps the current layout size and applies only translation, scale and
            // rotation.
            if (onEventStickerRotate.getWidth() != 0) {
                // The cast requires the host container to have given this view RelativeLayout
                // layout parameters.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
                params.width = onEventStickerRotate.getWidth();
                params.height = onEventStickerRotate.getHeight();
                gifImageView.setLayoutParams(params);
            }
            // Scale is applied equally on both axes, so the GIF keeps its aspect ratio.
            gifImageView.setTranslationX(onEventStickerRotate.getX());
            gifImageView.setTranslationY(onEventStickerRotate.getY());
            gifImageView.setScaleX(onEventStickerRotate.getScale());
            gifImageView.setScaleY(onEventStickerRotate.getScale());
            gifImageView.setRotation(onEventStickerRotate.getRotation());
        }
    }

    /** Like {@link #getEmoticonStickers()} but for text stickers. */
    public List<TextSticker> getTextStickers() {
        List<TextSticker> textStickers = new ArrayList<>();
        duration = callback.getDuration();
        int width = callback.getVideoWidth();
        int emoticonCanvasSize = Build.VERSION.SDK_INT >= 21 ? 640 : 360;
        // Same scaling as the emoticons, with text size and padding scaled in the same way as the
        // edges.
        for (String key : textViews.keySet()) {
            TextStickerItemView textStickerItemView = textViews.get(key);
            if (textStickerItemView == null) {
                continue;
            }
            TextTransfer textTransfer = textTransfers.get(key);
            if (textTransfer == null) {
                continue;
            }
            TextSticker textSticker = new TextSticker();
            Rect rect = textStickerItemView.getTextRect();
            if (rect == null) {
                continue;
            }
            double dleft = rect.left * 1.0;
            double dtop = rect.top;
            double dright = rect.right;
            double dbottom = rect.bottom;
            dleft /= width;
            dtop /= width;
            dright /= width;
            dbottom /= width;
            dleft *= emoticonCanvasSize;
            dtop *= emoticonCanvasSize;
            dright *= emoticonCanvasSize;
            dbottom *= emoticonCanvasSize;
            textSticker.id = textTransfer.getId();
            textSticker.setStartTime(textTransfer.getStart());
            textSticker.setEndTime(textTransfer.getEnd());
            textSticker.setLeft((int) dleft);
            textSticker.setTop((int) dtop);
            textSticker.setRight((int) dright);
            textSticker.setBottom((int) dbottom);
            textSticker.setText(textStickerItemView.getText());
            // With width 1080 and canvas 640, a text size of 54 becomes 54 / 1080 × 640 = 32 after
            // truncation.
            double textSizeD = textStickerItemView.getTextSize() * 1.0 / width;
            textSticker.setTextSize((int) (textSizeD * emoticonCanvasSize));
            // The text colour field is always white here; the chosen colour travels separately as
            // the paint colour below.
            int color = Color.WHITE;
            textSticker.setTextColor(color);
            textSticker.setRotate(textStickerItemView.getRotateAngle());
            textSticker.setScale(textStickerItemView.getScale());

            double paddingD = textStickerItemView.getPadding() * 1.0;
            paddingD /= width;
            // Padding of 27 with the same numbers becomes 27 / 1080 × 640 = 16.
            textSticker.setPadding((int) (paddingD * emoticonCanvasSize));

            textSticker.setTextPaintColor(textStickerItemView.getTextPaintColor());
            textSticker.setTextAlpha(textStickerItemView.getTextAlpha());
            textSticker.setTypeFace(textStickerItemView.getTypeFace());

            textStickers.add(textSticker);
        }
        Collections.sort(textStickers, new Comparator<TextSticker>() {
            @Override
            public int compare(TextSticker t1, TextSticker t2) {
                return t1.getStartTime() - t2.getStartTime();
            }
        });
        return textStickers;
    }

    // ── Setters ──────────────────────────────────────────────────────────────

    public void setDuration(int duration) {
        // The value lasts only until the next refresh or list build, since both overwrite it from
        // the callback.
        this.duration = duration;
    }

    /**
     * Empties the text and emoticon maps only; GIF maps stay, no view is removed from the
     * container and the timer keeps running.
     */
    public void clearMaps() {
        if (textViews != null) {
            textViews.clear();
        }
        if (textTransfers != null) {
            textTransfers.clear();
        }
        if (emoticonViews != null) {
            emoticonViews.clear();
        }
        if (emoticonTransfers != null) {
            emoticonTransfers.clear();
        }
    }
}
