/*
 * Runs the slideshow editor screen. Edit events change the photo processors, stickers, music,
 * frame or SVGA overlay, and most of them pause, reprocess and then restart a looping preview that
 * is kept in step across a preview controller, an audio player and a sticker manager. Three
 * adapter fields hand this presenter's data to the controllers it builds: the recorder pulls
 * stickers and processors from here, and the sticker manager pushes its views back to the host
 * screen. The paused and stopped flags are shared by every playback path, and the delayed restarts
 * check stopped so that a screen in the background does not restart. Saving picks a quality, gates
 * HD behind VIP status or a rewarded ad, and then starts the export with or without the parsed
 * SVGA animation. initialize sets up the paused first state, default music and ad preloading;
 * release cancels pending restarts and reports which kinds of edits were made.
 */
package app.slideshow.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.edit.TextEditActivity;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;
import com.evvedor.slideshow.edit.bean.Face;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.edit.view.ChangingDialog;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.FaceDialog;
import com.evvedor.slideshow.edit.view.GiphyStickerItemView;
import com.evvedor.slideshow.edit.view.ReplaceMusicPop;
import com.evvedor.slideshow.edit.view.SaveVideoNewPop;
import com.evvedor.slideshow.edit.view.TextStickerItemView;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.vt.lib.adcenter.AdCenterManager;

import java.io.File;
import java.net.URL;
import java.util.List;

import analytics.EditPageEvents;
import app.ad.InterstitialAdController;
import app.filter.BitmapProcessor;
import app.media.CrashReporter;
import app.prefs.PrefValue;
import app.slideshow.bitmap.BitmapLoader;
import app.slideshow.project.EditProject;
import app.slideshow.storage.CacheDirs;
import app.util2.AppPrefs;
import app.util2.AppPreferences;
import app.util2.AssetCopier;
import app.util2.Log2;
import report.EditReport;
import config.VideoConfig;
import popup.PopupManager;
import config.AppConfig;
import holder.DurationHolder;
import holder.EffectHolder;
import holder.EmoticonHolder;
import holder.FaceHolder;
import holder.FrameHolder;
import holder.GiphySecondHolder;
import holder.IntHolder;
import holder.LabeledTimingHolder;
import holder.MusicStateHolder;
import holder.ResourceHolder;
import holder.SecondEmoticonHolder;
import holder.SelectedMusicStateHolder;
import holder.GiphyCancelHolder;
import holder.StringSinkHolder;
import holder.StringValueCarrier;
import holder.StringValueHolder;
import holder.TextEditModelHolder;
import holder.TextOverlayHolder;
import holder.TextTransferAltHolder;
import holder.TransitionHolder;
import holder.TransitionStateHolder;
import pl.droidsonroids.gif.GifImageView;
import slideshow.edit.callback.DefaultEffectPresenter;
import slideshow.edit.callback.EffectDataHolder;
import slideshow.edit.callback.StickerEditView;
import com.opensource.svgaplayer.utils.log.SVGALogger;
import selection.PhotoSelectionManager;
import processor.CanvasProcessor;

public class VideoEditPresenter {
    /**
     * Screen that owns the views. Every popup, dialog and activity launch here uses its activity
     * as the context.
     */
    public StickerEditView host;

    /**
     * Holds the photo processors, the quality and the duration. It is read by the recorder
     * adapter, the sticker adapter and the record host.
     */
    public PhotoPreviewPresenter editData;
    public PlayPresenter audioController;
    public RecordController previewController;
    public StickerManager stickerController;

    /**
     * Export recorder. It gets sticker and processor lists on demand through stickerDataProvider,
     * not as copies passed in.
     */
    private VideoRecordPresenter recorder;
    /**
     * Placement extra from the launching intent, passed on when the reward interstitial is shown.
     */
    private String placement;
    private Handler uiHandler;
    /**
     * Set while the screen is stopped or in the background. Delayed restarts check it and skip
     * resumePreview while it is true.
     */
    private boolean stopped;
    /**
     * True while the preview is paused. pausePlayback and resumeEditing each act only when this
     * flag changes, so repeated calls do nothing.
     */
    private boolean paused;

    private ReplaceMusicPop replaceMusicPop;
    private ChangingDialog changingDialog;
    /**
     * The change flags from here to filterChanged are only ever set to true. release passes all
     * nine to EditReport. transitionChanged is set by both transition events, and filterChanged by
     * onTransitionApplied.
     */
    private boolean musicChanged;
    private boolean frameChanged;
    private boolean effectChanged;
    private boolean textChanged;
    private boolean emoticonChanged;
    private boolean transitionChanged;
    private boolean timeChanged;
    private boolean effectApplied;
    private boolean filterChanged;

    private SVGAParser svgaParser;
    /**
     * URL of the current SVGA template. applyQuality records the animation only when this is
     * non-empty and svgaEntity is non-null.
     */
    public String svgaPath;
    private SVGAVideoEntity svgaEntity;
    /**
     * Volume pair stored by setVolume and passed along on every index change.
     */
    private int maxVolume;
    private int currentVolume;


    /**
     * Loading popup shown while an SVGA template is fetched. It stays package-visible.
     */
    LoadingPopupView loadingPopup;
    private SaveVideoNewPop saveVideoPop;

    /**
     * The loading popup ignores back presses and outside touches. It closes only from the SVGA
     * parse callbacks and the error handler in loadSvga.
     */
    public VideoEditPresenter(StickerEditView host, Intent intent) {
        this.host = host;
        loadingPopup = new PopupManager.PopupBuilder(host.getActivity())
                .hasShadowBg(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading();
        // Constructing the controllers registers the listener fields defined below, so those
        // fields must be initialised before this point. As instance field initialisers they run
        // before the constructor body.
        editData = new PhotoPreviewPresenter(intent, false);
        audioController = new PlayPresenter();
        previewController = new RecordController(recorderListener, false);
        stickerController = new StickerManager(host.getActivity(), stickerActionListener);
        recorder = new VideoRecordPresenter(stickerDataProvider);
        placement = intent.getStringExtra("placement");
        uiHandler = new Handler(Looper.getMainLooper());
        // Empties the shared photo selection singleton each time an editor presenter is created.
        PhotoSelectionManager.getInstance().clear();
    }


    // view ids: save button, play toggle, replace music
    public void onToolClick(int id) {
        // The ids are compared in turn. An id that matches none of the three is ignored.
        if (id == 2131362815) {
            showSaveVideoPop();
        } else if (id == 2131362720) {
            onPreviewFinished();
        } else if (id == 2131361999) {
            showReplaceMusicPop();
        }
    }

    /**
     * Registered with the EditProject singleton in initialize. EditProject.reset in release is the
     * only teardown of the project done here.
     */
    public EditProject.ProjectListener playbackListener = new EditProject.ProjectListener() {
        @Override
        public void onCleared() {
            host.showPlayButton();
            audioController.stop();
            stickerController.onPause();

        }

        @Override
        public void onIndexChanged(int id) {
            host.hidePlayButton();
            // Uses the volumes last passed to setVolume; both values are 0 until that is called.
            audioController.reportProgress(id, maxVolume, currentVolume);
        }

        @Override
        public void onProgress(float progress, int current) {
            // Converts the fraction into a position. For example, current 10000 and progress 0.25
            // give previewCursor 2500, which the audio then seeks to, so music follows the visual
            // preview.
            EditProject.getInstance().previewCursor = (int) ((current) * progress);
            EditProject.getInstance().scale = progress;
            audioController.seekTo(EditProject.getInstance().previewCursor);
            host.updateProgress(progress, current);
        }
    };

    /**
     * Lets the preview controller pull the current processor list from editData and hand its
     * ShowRecorder to the host view.
     */
    private RecordController.RecordHost recorderListener = new RecordController.RecordHost() {
        @Override
        public List<CanvasProcessor> getEffectItems() {
            return editData.getProcessors();
        }

        @Override
        public void attachRecorder(ShowRecorder showRecorder) {
            host.attachRecorder(showRecorder);
        }
    };

    /**
     * Bridges the sticker manager to the host views and the preview timing. The current position
     * comes from the preview frame count, and isPrepared reports whether the preview is currently
     * recording.
     */
    private StickerManager.StickerCallback stickerActionListener = new StickerManager.StickerCallback() {
        @Override
        public void removeGiphyView(GiphyStickerItemView view, GifImageView image) {
            host.removeGiphyView(view, image);
        }

        @Override
        public void addEmoticonView(EmoticonStickerItemView view) {
            host.addEmoticonView(view);
        }

        @Override
        public void addGiphyView(GiphyStickerItemView view, GifImageView gifImageView) {
            host.addGiphyView(view, gifImageView);
        }

        @Override
        public void removeEmoticonView(EmoticonStickerItemView view) {
            host.removeEmoticonView(view);
        }

        @Override
        public int getVideoWidth() {
            return host.getVideoWidth();
        }

        @Override
        public int getDuration() {
            return editData.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            // The position is a frame count, not milliseconds.
            return previewController.getFrameCount();
        }

        @Override
        public void removeTextView(TextStickerItemView textStickerItemView) {
            host.removeTextView(textStickerItemView);
        }

        @Override
        public boolean isPrepared() {
            return previewController.isRecording();
        }

        @Override
        public void addTextView(TextStickerItemView textStickerItemView) {
            host.addTextView(textStickerItemView);
        }
    };

    /**
     * Data source for the export recorder. Every call reads the live sticker and processor lists
     * at that moment.
     */
    private VideoRecordPresenter.RecordView stickerDataProvider = new VideoRecordPresenter.RecordView() {
        @Override
        public List<TextSticker> getTextStickers() {
            return stickerController.getTextStickers();
        }

        @Override
        public List<GiphySticker> getGiphyStickers() {
            return stickerController.getGiphyStickers();
        }

        @Override
        public List<EmoticonSticker> getEmoticonStickers() {
            return stickerController.getEmoticonStickers();
        }

        @Override
        public List<CanvasProcessor> getProcessors() {
            return editData.getProcessors();
        }

        @Override
        public Activity getActivity() {
            return host.getActivity();
        }
    };

    private void showSaveVideoPop() {
        // Builds a new save popup on every tap; only the latest one is kept for the ad refresh in
        // onBackgroundResume.
        saveVideoPop = (SaveVideoNewPop) new PopupManager.PopupBuilder(host.getActivity())
                .asCustom(new SaveVideoNewPop(host.getActivity())).show();
        saveVideoPop.setOnSaveClickListener(this::onSaveQuality);
    }

    private void refreshStickers() {
        // Gives the sticker manager the slideshow duration, so that sticker timing can use it.
        stickerController.setDuration(editData.getDuration());
    }

    /**
     * The editor always closes (host.replaceMusic finishes it). A non-VIP user also sees the
     * rewarded ad, but only when one is cached; a failure to show it is ignored.
     */
    private void showMusicAdGate() {
        if (AppPrefs.getInstance().isVip()) {
            host.replaceMusic();
            return;
        }
        AdCenterManager center = AdCenterManager.getInstance();
        AdRewardedType type = AdRewardedType.MUSIC_SEARCH_RESULT;
        // MUSIC_SEARCH_RESULT is the same type that prepareAdRewarded preloads, so the ad shows
        // only if that preload has finished.
        if (!center.isRewardedSolidCached(type.getType())) {
            host.replaceMusic();
            return;
        }
        host.replaceMusic();
        AdCenterManager.getInstance().showRewardedSolidAdWithPlacementAndType(type.getType(), AdPlacementType.EDIT_EXIT.getType(), new AdCenterManager.ShowFailedCallback() {
            @Override
            public void onShowFailed() {
            }
        });
    }

    private void showReplaceMusicPop() {
        // The popup is built and given its listener once. Later taps only show the same instance
        // again.
        if (replaceMusicPop == null) {
            replaceMusicPop = (ReplaceMusicPop) new PopupManager.PopupBuilder(host.getActivity()).dismissOnTouchOutside(false)
                    .asCustom(new ReplaceMusicPop(host.getActivity())).show();
            replaceMusicPop.setListener(this::showMusicAdGate);
        } else {
            replaceMusicPop.show();
        }
    }

    private void onSaveQuality(String quality) {
        // A VIP user, or anyone who picks "low", records at once. Any other choice goes through
        // the HD gate.
        if (AppConfig.vipStatus.equals("yes") || quality.equals("low")) {
            applyQuality(quality);
        } else {
            checkVipForHd();
        }
        // The filter name is set whichever branch ran above, including when the gate opens the VIP
        // page instead of recording. A quality other than "low" or "hd" leaves it unchanged.
        if (quality.equals("low")) {
            VideoConfig.getInstance().setFilterName("normal");
        } else if (quality.equals("hd")) {
            VideoConfig.getInstance().setFilterName("HD");
        }
    }

    /**
     * Synchronized against checkPending, so a background-resume check cannot run partway through
     * starting an export.
     */
    private synchronized void applyQuality(String type) {
        editData.setQuality(type);
        readFlag();
        // Stops the preview, audio and stickers before export starts.
        resetPreview();
        // Width for export. Below API 21 it stays 360 whatever the quality; from API 21 it is 640,
        // or 1080 for "hd". For example, "hd" on API 19 records at 360.
        int width = 360;
        if (Build.VERSION.SDK_INT >= 21) {
            width = 640;
            if (type.equals("hd")) {
                width = 1080;
            }
        }

        try {
            // The animation is included only when a template path is set and its parse has
            // finished. Otherwise the export runs with null in its place.
            if (svgaPath != null && !TextUtils.isEmpty(svgaPath) && svgaEntity != null) {
                recorder.startRecord(width, svgaEntity, type);
                com.blankj.utilcode.util.LogUtils.d("svgaPath: " + svgaPath);
                return;
            }

            recorder.startRecord(width, null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showChangingDialog() {
        // Closes any earlier changing dialog first, so only one is on screen. Back presses cannot
        // cancel it; delayedHideRunnable or release closes it.
        dismissLoading();
        changingDialog = new ChangingDialog(this.host.getActivity());
        changingDialog.setCancelable(false);
        changingDialog.show();
    }

    /**
     * Posted one second after a background resume. onPreviewFinished and release remove it.
     */
    private Runnable checkReadyRunnable = new Runnable() {
        public void run() {
            VideoEditPresenter.this.checkPending();
        }
    };

    private synchronized void checkPending() {
        // Does nothing while stopped. Otherwise the preview is restarted only when no export is
        // recording, so a running save is not interrupted.
        if (stopped) {
            return;
        }

        if (!recorder.isRecording()) {
            resumePreview();
            return;
        }
    }

    /**
     * Branches in order: a VIP user gets HD; outside VIP-pro countries the VIP page opens; when
     * the unlock dialog is not due, or was shown recently, HD is granted; when the rewarded ad is
     * not ready the VIP page opens; otherwise the reminder dialog offers subscribing or watching
     * an ad.
     */
    private void checkVipForHd() {
        if (AppConfig.vipStatus.equals("yes")) {
            applyHdQuality();
        } else if (!InterstitialAdController.getInstance().isVipProCountry()) {
            openVipPage();
        } else if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_EDIT.getType())) {
            applyHdQuality();
        } else if (InterstitialAdController.getInstance().isRecentlyShown()) {
            applyHdQuality();
        } else if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
            // Preloads the VIP reminder's rewarded ad before leaving for the VIP page.
            InterstitialAdController.getInstance().preloadVipRemind();
            openVipPage();
        } else {
            VipRemindDialog vipDialog = new VipRemindDialog(host.getActivity());
            vipDialog.setOnSubscribeListener((dialog, quality) -> onVipQualityChosen(dialog, quality))
                    .setOnWatchAdListener((dialog) -> showVipUnlockDialog(dialog))
                    .show();
        }

    }

    /**
     * The chosen quality is not used here; subscribing always opens the VIP page and then closes
     * the dialog.
     */
    private void onVipQualityChosen(VipRemindDialog dialog, String quality) {
        openVipPage();
        dialog.dismiss();
    }

    private void showVipUnlockDialog(VipRemindDialog dialog) {
        // Two callbacks are registered, one on init and one on show. Each grants HD, records the
        // edit unlock as shown and dismisses the dialog when the ad closes; cancelling only
        // dismisses.
        InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
            @Override
            public void onClosed() {
                applyHdQuality();
                InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EDIT.getType());
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        InterstitialAdController.getInstance().showVipAd(host.getActivity(), new InterstitialAdController.VipAdCallback() {
            @Override
            public void onClosed() {
                applyHdQuality();
                InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_EDIT.getType());
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private static void emptyAction() {
    }

    private void showRewardAd() {
        // The callback passed here does nothing.
        AdCenterManager.getInstance().showRewardedSptwoAdWithPlacementAndType(AdRewardedType.VIDEO_MAKE_SECOND.getType(), placement, VideoEditPresenter::emptyAction);
    }

    final void applyHdQuality() {
        applyQuality("hd");
    }

    /**
     * Opens the VIP purchase page for the "HD" feature and logs the limit event under that same
     * key.
     */
    private void openVipPage() {
        VipActivity.start(host.getActivity(), "HD");
        EditPageEvents.limit("HD");
    }

    private void readFlag() {
        boolean enabled = AppConfig.enabledFlag;
    }

    private void scheduleAd() {
        // Shows the reward interstitial only when the preference allows it, the activity is still
        // alive and the user is not VIP. It is posted to the UI thread.
        if (!AppPrefs.getInstance().isShowRewardInterstitial()) {
            return;
        }
        if (host.getActivity().isFinishing()) {
            return;
        }
        if (!AppConfig.vipStatus.equals("yes")) {
            host.getActivity().runOnUiThread(this::showRewardAd);
        }
    }

    private void prepareDefaultMusic() {
        // Clears any project music before the bundled track is installed as the default.
        EditProject.getInstance().setMusic(null);
        File music = new File(CacheDirs.getSubDir(""), "Music/A_Little_Story.aac");
        File parentFile = music.getParentFile();
        // Creates the Music folder under the cache directory, then copies the bundled track out of
        // assets only on first use. Later runs reuse the copy on disk.
        if (!parentFile.exists()) parentFile.mkdirs();
        if (!music.exists()) {
            AssetCopier.copyAsset("Music/A_Little_Story.aac", music, SlideshowApplication.getAppContext().getAssets());
        }
        // Only the path is set on the Music. The same object goes to the recorder and the preview
        // audio, and the path is also stored in AppConfig.musicPath.
        Music selectedMusic = new Music();
        selectedMusic.setPath(music.getAbsolutePath());
        AppConfig.musicPath = music.getAbsolutePath();
        recorder.setMusic(selectedMusic);
        audioController.setMusic(selectedMusic);
        recorder.prepareMusic(selectedMusic);

    }

    private void onPreviewFinished() {
        // Drops a pending background-resume check so that it cannot override this tap.
        uiHandler.removeCallbacks(checkReadyRunnable);
        // Recording and paused resumes in place; recording and playing pauses; not recording
        // restarts the whole preview.
        if (previewController.isRecording()) {
            if (paused) {
                resumeEditing();
            } else {
                pausePlayback();
            }
        } else {
            resumePreview();
        }
        // Sticker visibility is refreshed after every toggle, whichever branch ran.
        stickerController.refreshStickerVisibility();
    }

    private void resumeEditing() {
        // Only a paused preview resumes. Clearing the flag first keeps pausePlayback able to pause
        // again later.
        if (!paused) return;
        paused = false;
        host.hidePlayButton();
        previewController.resumeOrStart();
        audioController.onPlaybackComplete();
        stickerController.resumePlayback();
    }

    /**
     * Stops all three players without touching the paused flag. Callers such as resumePreview set
     * that flag themselves.
     */
    private void resetPreview() {
        previewController.stopRecording();
        audioController.stop();
        stickerController.onPause();
    }

    /**
     * Shared by the effect, overlay, transition and face handlers. Each handler removes it before
     * posting again, so only the last post fires. For example, an effect at 0 s (2500 ms) followed
     * by an overlay at 1 s (3500 ms) hides the dialog at 4.5 s.
     */
    private Runnable delayedHideRunnable = new Runnable() {
        public void run() {
            // The dialog closes even when the screen is stopped; only the restart is skipped.
            VideoEditPresenter.this.dismissLoading();
            if (stopped) {
                return;
            }
            VideoEditPresenter.this.resumePreview();
        }
    };

    /**
     * Named so that release can remove it. It is used only by onTransitionAdded.
     */
    private Runnable transitionResumeRunnable = new Runnable() {
        public void run() {
            if (stopped) {
                return;
            }
            VideoEditPresenter.this.resumePreview();
        }
    };

    private void dismissLoading() {
        // Checks isShowing before dismissing. This method runs on every new changing dialog and
        // every delayed hide.
        if (changingDialog != null && changingDialog.isShowing()) {
            changingDialog.dismiss();
        }
    }

    private void prepareAdRewarded() {
        // For non-VIP users, starts loading the music rewarded ad when it is not cached, so
        // showMusicAdGate can find it later.
        if (AppPrefs.getInstance().isVip()) {
            return;
        }
        AdCenterManager center = AdCenterManager.getInstance();
        AdRewardedType type = AdRewardedType.MUSIC_SEARCH_RESULT;
        if (!center.isRewardedSolidCached(type.getType())) {
            AdCenterManager.getInstance().fillRewardedSolidList(type.getType());
            AdCenterManager.getInstance().loadRewardedSolidAdPosition(type.getType());
        }
    }
    private void initSvga() {
        // Gets the shared SVGA parser and initialises it with the activity. loadSvga relies on
        // this having run in initialize.
        SVGALogger.INSTANCE.setLogEnabled(true);
        svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(host.getActivity());
    }

    private void dismissChangingDialog() {
        // Used only by release. It both dismisses and cancels the dialog, with no isShowing check.
        if (changingDialog != null) {
            changingDialog.dismiss();
            changingDialog.cancel();
        }
    }

    private void loadSvga(String path, String name) {
        try {
            // The path is stored before parsing, so applyQuality can see the new path while
            // svgaEntity still holds the last parsed animation. The name argument is only logged.
            svgaPath = path;
            Log2.d("svgaPath     " + svgaPath);
            Log2.d("makepreview replaceSVGAImage start path=" + path + ",id=" + name);
            SVGACache cache = SVGACache.INSTANCE;

            // show the loading popup only when the animation is not cached yet
            if (!cache.isCached(cache.buildCacheKey(path))) {
                loadingPopup.show();
            }
            SVGAParser.ParseCompletion parserCallback = new SVGAParser.ParseCompletion() {
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    try {

                        // On success the parsed entity is kept for export, wrapped in a drawable
                        // for the host, the default effect is applied, and the preview restarts so
                        // it plays with the animation.
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        svgaEntity = videoItem;
                        Log2.d("makepreview replaceSVGAImage onComplete svgaDrawable onSVGAInitComplete");
                        new DefaultEffectPresenter().apply();
                        host.setSvgaDrawable(drawable);
                        loadingPopup.dismiss();
                        resumePreview();
                    } catch (Exception e) {
                        CrashReporter.reportError(e);
                    }
                }

                // A failed parse only closes the popup; svgaPath keeps the new value.
                public void onError() {
                    loadingPopup.dismiss();
                    Log2.d("makepreview replaceSVGAImage decodeFromInputStream onError");
                }
            };

            // The path is parsed as a URL. A malformed value throws here and ends in the catch
            // below, which closes the popup and reports the error.
            this.svgaParser.decodeFromURL(new URL(svgaPath), parserCallback, null);
        } catch (Exception e) {
            loadingPopup.dismiss();
            CrashReporter.reportError(e);
        }
    }

    /**
     * The preview restarts fully: everything stops, then the preview, audio and stickers start
     * again with paused cleared.
     */
    public void resumePreview() {
        resetPreview();
        paused = false;
        previewController.startRecording();
        audioController.play();
        stickerController.onResume();
    }


    /**
     * Only stores the pair. It takes effect at the next index change.
     */
    public void setVolume(int maxVolume, int currentVolume) {
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }

    /**
     * Order matters here: the preview is started paused, the sticker duration comes from editData,
     * and the default music is installed before the parser and the project listener are set up.
     * The ad work comes last.
     */
    public void initialize() {
        pauseEditing();
        refreshStickers();
        prepareDefaultMusic();

        initSvga();
        EditProject.getInstance().addListener(playbackListener);
        scheduleAd();
        prepareAdRewarded();
    }

    private void pauseEditing() {
        // Starting and then pausing at once leaves the preview loaded but still, with the play
        // button shown, so the first tap resumes it through resumeEditing.
        previewController.startRecording();
        previewController.pause();
        paused = true;
        host.showPlayButton();
    }

    public void onMusicChanged(SelectedMusicStateHolder event) {
        // Loads the chosen track for preview and export. The preview restarts only when the event
        // is flagged favourite; otherwise it keeps its current state.
        if (event != null) {
            Music music = event.getMusic();
            audioController.loadPreviewMusic(music);
            recorder.setRecordMusic(music);
            musicChanged = true;
            if (event.isFavorite()) {
                resumePreview();
            }
        }
    }

    public void onEffectChosen(EffectHolder event) {
        if (event != null) {
            BitmapProcessor processor = event.getEffect();
            if (processor != null) {
                // Showing a new dialog cancels the pending hide from an earlier change. After 2500
                // ms the dialog closes and the preview restarts with the new filter.
                uiHandler.removeCallbacks(delayedHideRunnable);
                showChangingDialog();
                pausePlayback();
                host.hidePlayButton();
                editData.setFilter(processor);
                uiHandler.postDelayed(delayedHideRunnable, 2500L);
                effectChanged = true;
            }
        }
    }

    public void onTimeChanged(DurationHolder event) {
        if (event != null) {
            // A duration of zero or less is ignored.
            int duration = event.getDurationMs();
            if (duration > 0) {
                pausePlayback();
                host.hidePlayButton();
                editData.refreshProcessors(duration);
                // After 10 ms the preview is started and paused with the new processors, then
                // after another 100 ms it is fully restarted. Neither step checks the stopped
                // flag.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewController.startRecording();
                        previewController.pause();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resumePreview();
                            }
                        }, 100);
                    }
                }, 10);

                timeChanged = true;
            }
        }
    }

    public void onFrameSelected(FrameHolder event) {
        if (event != null) {
            Frame.Frames frames = event.getFrames();
            if (frames != null) {
                String framePath = frames.download;
                com.blankj.utilcode.util.LogUtils.i("framePath   " + framePath);
                // An empty download path removes the frame from both the view and the export. It
                // does not set frameChanged.
                if (TextUtils.isEmpty(framePath)) {
                    host.clearFrame();
                    recorder.setFramePath("");
                } else {
                    host.showFrame(framePath);
                    recorder.setFramePath(framePath);
                    frameChanged = true;
                }
            }
        }
    }

    public void onEffectAdded(ResourceHolder event) {
        if (event != null) {
            BitmapLoader loader = event.getResource();
            if (loader != null) {
                // Same flow as an effect change, but the dialog stays 3500 ms before the preview
                // restarts.
                uiHandler.removeCallbacks(delayedHideRunnable);
                showChangingDialog();
                pausePlayback();
                host.hidePlayButton();
                editData.addOverlay(loader);
                uiHandler.postDelayed(delayedHideRunnable, 3500L);
                effectApplied = true;
            }
        }
    }

    public void onTransitionApplied(IntHolder event) {
        if (event != null) {
            uiHandler.removeCallbacks(delayedHideRunnable);
            showChangingDialog();
            pausePlayback();
            host.hidePlayButton();
            // The event's integer is applied through editData.setRotation; the change is counted
            // as filterChanged.
            editData.setRotation(event.getValue());
            uiHandler.postDelayed(delayedHideRunnable, 2500L);
            filterChanged = true;
        }
    }

    public void onFaceSelected(FaceHolder event) {
        if (event != null) {
            Face face = event.getFace();
            if (face != null) {
                uiHandler.removeCallbacks(delayedHideRunnable);
                showChangingDialog();
                pausePlayback();
                host.hidePlayButton();
                editData.setFaceOverlay(face);
                uiHandler.postDelayed(delayedHideRunnable, 3500L);
                // The face help dialog appears only on the first face ever picked. The flag is
                // saved as true before the dialog is shown.
                PrefValue pref = new AppPreferences(SlideshowApplication.getAppContext()).faceDialogShown();
                boolean shown = (Boolean) pref.get();
                if (!shown) {
                    pref.set(Boolean.TRUE);
                    new FaceDialog(host.getActivity()).show();
                }
            }
        }
    }

    public void onBackgroundPause() {
        // Marks the screen stopped so that pending delayed restarts skip resumePreview, then
        // pauses playback.
        stopped = true;
        pausePlayback();
    }

    public void onBackgroundResume() {
        stopped = false;
        // Quality drops back to "low" whenever the screen returns, so the preview works at the
        // lower setting.
        editData.setQuality("low");
        // After one second checkPending restarts the preview, unless the screen stopped again or
        // an export is recording.
        uiHandler.postDelayed(checkReadyRunnable, 1000L);
        // The save popup is refreshed only if one has been created.
        if (saveVideoPop != null) {
            saveVideoPop.refreshAdState();
        }
    }

    public void onTransitionAdded(TransitionHolder event) {
        if (event != null) {
            Transition transition = event.getTransition();
            if (transition != null) {
                pausePlayback();
                host.hidePlayButton();
                editData.applyTransition(transition);
                // The preview restarts one second after the transition is applied, unless the
                // presenter is stopped or released first.
                uiHandler.postDelayed(transitionResumeRunnable, 1000);
                transitionChanged = true;
            }
        }
    }

    /**
     * Unlike onBackgroundPause this fully stops the preview, audio and stickers, not just pauses
     * them.
     */
    public void onStop() {
        stopped = true;
        resetPreview();
    }

    public void onEmoticonAdded(EmoticonHolder event) {
        if (event != null) {
            EmoticonTransfer transfer = event.getEmoticon();
            if (transfer != null) {
                // Adds the emoticon and counts the edit. onEmoticonUpdated only shows the help box
                // for an existing one.
                stickerController.addEmoticon(transfer);
                emoticonChanged = true;
            }
        }
    }

    public void onEmoticonUpdated(SecondEmoticonHolder event) {
        if (event != null) {
            EmoticonTransfer transfer = event.getEmoticon();
            if (transfer != null) {
                stickerController.showEmoticonHelpBox(transfer);
            }
        }
    }

    public void onTextAdded(TextTransfer event) {
        if (event != null) {
            stickerController.addText(event);
            textChanged = true;
        }
    }

    public void onTextUpdated(TextTransferAltHolder event) {
        if (event != null) {
            TextTransfer transfer = event.getTextTransfer();
            if (transfer != null) {
                stickerController.showTextHelpBox(transfer);
            }
        }
    }

    public void onGiphyAdded(GiphySecondHolder event) {
        if (event != null) {
            GiphyTransfer transfer = event.getGiphy();
            if (transfer != null) {
                // Adds a Giphy sticker. Unlike text and emoticons, no change flag is set.
                stickerController.addGiphy(transfer);
            }
        }
    }

    public void onGiphyUpdated(GiphyTransfer giphy) {
        this.stickerController.updateGiphyTiming(giphy);
        EditPageEvents.setGiphySize();
    }

    public void onOverlayEvent(GiphyCancelHolder event) {
        EditPageEvents.clickGiphyCancel();
    }

    public void onSvgaEffect(EffectDataHolder event) {
        if (event != null) {
            SvgaBean.EffectData effect = event.getEffectData();
            com.blankj.utilcode.util.LogUtils.v(effect);
            // A non-empty template loads the SVGA animation and stores its name as the recorder's
            // stats key.
            if (effect != null && !TextUtils.isEmpty(effect.getTemplate())) {
                com.blankj.utilcode.util.LogUtils.i("svgae66666   " + effect.getTemplate());
                loadSvga(effect.getTemplate(), effect.getTemplate());
                recorder.statsKey = effect.getName();
            } else {
                // Clearing svgaPath is enough to make applyQuality export without the animation,
                // even though svgaEntity is not cleared.
                svgaPath = null;
                recorder.statsKey = "";
                host.setSvgaDrawable(null);
            }
        }
    }

    public void onCoverChanged(TextOverlayHolder cover) {
        stickerController.updateGiphyLayout(cover);
        EditPageEvents.setGiphySize();
    }

    public void onRemoveMusic() {
        // The play button shown by pausePlayback is hidden again at once, then the preview
        // restarts without a pause left in place.
        editData.refreshPreview();
        pausePlayback();
        host.hidePlayButton();
        resumePreview();
    }

    public void onStickerAdded(StringValueCarrier event) {
        if (event != null) {
            stickerController.selectEmoticon(event.value);
        }
    }

    public void onStickerRemoved(StringSinkHolder event) {
        pausePlayback();
    }

    public void pausePlayback() {
        // A second call while already paused returns here, so the controllers are not paused
        // twice.
        if (paused) {
            return;
        }
        paused = true;
        host.showPlayButton();
        previewController.pause();
        audioController.pause();
        stickerController.pausePlayback();
    }

    public void onStickerUpdated(StringValueHolder event) {
        // Passes the event's string to removeText on the sticker manager.
        stickerController.removeText(event.getValue());
    }

    public void onTextEditRequested(TextEditModelHolder event) {
        TextEditActivity.startWithModel(host.getActivity(), event.getTextEditModel());
    }

    public void onTextChanged(LabeledTimingHolder event) {
        if (event != null) {
            String text = event.getLabel();
            if (text != null) {
                stickerController.selectText(text);
            }
        }
    }

    public void onTransitionChanged(TransitionStateHolder event) {
        if (event != null) {
            Transition transition = event.getTransition();
            if (transition != null) {
                pausePlayback();
                host.hidePlayButton();
                editData.setTransition(transition);
                // Applies the transition through setTransition. The preview restarts one second
                // later through its own runnable, which release does not remove.
                if (event.isEnabled()) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 10);
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumePreview();
                    }
                }, 1000);
                transitionChanged = true;
            }
        }
    }

    public void onMusicReplaced(MusicStateHolder event) {
        if (event != null) {
            Music music = event.getMusic();
            // Unlike onMusicChanged, this sets the same music on both players, prepares it for
            // export and stores its path in AppConfig.musicPath.
            audioController.setMusic(music);
            recorder.prepareMusic(music);
            recorder.setMusic(music);
            musicChanged = true;
            AppConfig.musicPath = music.getPath();
            if (event.isFavorite()) {
                resumePreview();
            }
        }
    }

    public void release() {
        // The three named delayed runnables are removed first, so none of them can restart the
        // preview after teardown.
        uiHandler.removeCallbacks(checkReadyRunnable);
        uiHandler.removeCallbacks(delayedHideRunnable);
        uiHandler.removeCallbacks(transitionResumeRunnable);
        // Teardown runs in this order: playback stops, stickers and editData are released, then
        // the recorder. EditProject.reset then clears the shared project, including the listener
        // added in initialize.
        previewController.stopRecording();
        audioController.stop();
        stickerController.reset();
        editData.release();
        previewController.prepare();
        stickerController.clearMaps();
        recorder.release();
        EditProject.getInstance().reset();
        dismissChangingDialog();
        // Reports the flags in this order: transition, frame, music, effect, text, emoticon, time,
        // effect applied and filter.
        EditReport.report(transitionChanged, frameChanged, musicChanged, effectChanged, textChanged, emoticonChanged, timeChanged, effectApplied, filterChanged);
    }

    /**
     * Same flow as showReplaceMusicPop with the gate inlined. The editor closes before any
     * rewarded ad is shown.
     */
    public void showReplaceMusicDialog() {
        if (replaceMusicPop == null) {
            replaceMusicPop = (ReplaceMusicPop) new PopupManager.PopupBuilder(host.getActivity()).dismissOnTouchOutside(false).asCustom(
                    new ReplaceMusicPop(host.getActivity())).show();
            replaceMusicPop.setListener(new ReplaceMusicPop.ReplaceMusicListener() {
                @Override
                public void onReplace() {
                    // Same gate as showMusicAdGate: the editor is always closed through
                    // replaceMusic, and the rewarded ad is shown afterwards only for a non-VIP
                    // user when one is cached.
                    if (AppPrefs.getInstance().isVip()) {
                        host.replaceMusic();
                        return;
                    }
                    AdCenterManager center = AdCenterManager.getInstance();
                    AdRewardedType type = AdRewardedType.MUSIC_SEARCH_RESULT;
                    if (!center.isRewardedSolidCached(type.getType())) {
                        host.replaceMusic();
                        return;
                    }
                    host.replaceMusic();
                    AdCenterManager.getInstance().showRewardedSolidAdWithPlacementAndType(type.getType(), AdPlacementType.EDIT_EXIT.getType(), new AdCenterManager.ShowFailedCallback() {
                        @Override
                        public void onShowFailed() {
                        }
                    });
                }
            });
        } else {
            replaceMusicPop.show();
        }
    }
}
