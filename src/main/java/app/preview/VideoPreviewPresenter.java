/*
 * Runs a video preview screen: it plays one video, merges chosen music into a copy of it, and
 * handles sharing, deleting, music trimming and rewarded or VIP prompts that depend on
 * AppConfig.vipStatus. init reads the Intent, builds the VideoPlayer and may start audio
 * extraction, and must run first because player and video are set only there. Playback ticks from
 * a PeriodicTimer are posted to a main-looper Handler that moves the seek bar. A chosen track
 * leads to confirmMerge, which copies the video and passes the copy to AudioMergePresenter;
 * mergeListener then shows a timed progress dialog and switches the player to the merged file. The
 * shared flags isAdShow and popupView block resumePlayback, and pendingPlay tells the ad-closed
 * callback to load mergedPath.
 */
package app.preview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.frank.ffmpeg.FFmpegCmd;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.edit.view.MusicCutPop;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.preview.player.VideoPlayer;
import com.evvedor.slideshow.preview.view.MCDownloadPop;
import com.evvedor.slideshow.share.ShareDialog;
import com.evvedor.slideshow.share.bean.GoogleDriverSharer;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.view.CommonDialog;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import analytics.EditPageEvents;
import analytics.VideoPageEvents;
import app.ad.InterstitialAdController;
import config.AppConfig;
import app.media.MediaPaths;
import popup.PopupManager;
import app.preview.view.PreviewView;
import app.prefs.PrefValue;
import app.selection.SelectionState;
import app.slideshow.preview.AudioMergePresenter;
import app.util2.AppInfoUtils;
import app.util2.AppPreferences;
import app.util2.ErrorLogger;
import app.util2.FfmpegCommandBuilder;
import app.util2.FileNotifier;
import app.util2.FileUtils;
import app.util2.MarketLauncher;
import app.util2.PeriodicTimer;
import app.util2.ToastUtils2;

import holder.EmptyHolderG;
import holder.MusicHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频预览，在这里我们会播放视频，并在用户选择音乐后将音乐与视频合并
 */
public class VideoPreviewPresenter {

    /**
     * Checked with AppInfoUtils.isPackageInstalled to decide whether the share dialog shares
     * directly or opens the store page for that package.
     */
    private static final String GOOGLE_DRIVE_PACKAGE = "com.google.android.apps.docs";
    /**
     * Default for the "FROM" extra. When fromSource equals it, onResume extracts audio again, and
     * on API 30+ a delete goes through a MediaStore delete request.
     */
    private static final int FROM_LOCAL = 2;
    /**
     * Request code for the system delete request; a RESULT_OK with this code in onActivityResult
     * counts as a confirmed delete.
     */
    private static final int DELETE_REQUEST_CODE = 1;
    /**
     * Request code for MusicCategoryActivity, whose result carries the track under
     * "SELECTED_MUSIC".
     */
    private static final int CHOOSE_MUSIC_REQUEST = 10008;

    private PreviewView view;

    private VideoPlayer player;

    /**
     * Set true after every merge result, success or failure. onRewardedClosed then loads
     * mergedPath into the player and clears the flag.
     */
    private boolean pendingPlay = false;

    /**
     * Drives the seek bar. It is started by resumePlayback, togglePlayPause and onProgress, and
     * cancelled by pausePlayback, onRecordSuccess and onDestroy.
     */
    private PeriodicTimer progressTimer;

    /**
     * Built in the constructor with mergeListener. All field initializers run before the
     * constructor body, so that listener is already non-null even though it is declared further
     * down.
     */
    private AudioMergePresenter merger;

    private Video video;

    // 合并之前，选择的音乐
    private Music pickedMusic;

    // 有可能是从本地选取的音乐，也可以是从音乐精灵中选取的音乐；这两中音乐文件的路径可能不一样
    private Music music;

    /**
     * Value of the "FROM" extra. FROM_LOCAL enables re-extraction on resume, and 4 makes
     * onProgress load the preview rewarded ad for non-VIP users.
     */
    private int fromSource;

    /**
     * Output file of the latest merge; assigned in confirmMerge before the copy is made.
     */
    private String mergedPath;

    /**
     * Bound to the main looper, so runnables posted here touch views on the UI thread whichever
     * thread posts them.
     */
    private Handler handler;

    /**
     * Holds the music-cut popup. While it is showing, resumePlayback does nothing, and most
     * actions dismiss it before they proceed.
     */
    private BasePopupView popupView;
    /**
     * Merge progress dialog. It is read and written only through the synchronized show, dismiss
     * and update methods.
     */
    private RecordDialog recordDialog;

    //是否模板合成的视频
    private boolean isTemplate;
    /**
     * While true, onProgress pauses instead of starting the timer and resumePlayback returns at
     * once. The ad callbacks clear it, and being public it can also be set from outside.
     */
    public boolean isAdShow;

    /**
     * Read from "ISNEEDSTOP". For non-VIP users it schedules showSaveAd right after init.
     */
    private boolean needsStop;
    /**
     * Set by cropLocalMusic; once true, onResume no longer starts an extraction.
     */
    private boolean isCropping = false;
    /**
     * Set when the user confirms a merge. From then on, delete removes the file directly instead
     * of asking MediaStore.
     */
    private boolean isExported;

    /**
     * Only wires the timer and the merger here; the player does not exist until init runs.
     */
    public VideoPreviewPresenter(PreviewView view) {
        this.view = view;
        progressTimer = new PeriodicTimer();
        progressTimer.setListener(tickListener);
        merger = new AudioMergePresenter(mergeListener);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null intent or a missing "VIDEO" extra closes the view at once, and player stays null in
     * that case. A "Music" extra seeds both pickedMusic and music.
     */
    public void init(Intent intent) {
        if (intent == null) {
            view.close();
            return;
        }

        video = intent.getParcelableExtra("VIDEO");
        Music music = (Music) intent.getSerializableExtra("Music");
        if (music != null){
            pickedMusic = music;
            this.music = music;
        }
        if (video == null) {
            view.close();
            return;
        }

        // Created before the FROM and template flags are read, so the callbacks can fire with
        // default values for those flags.
        player = new VideoPlayer(view.getPlayView(), video.getPath());
        LogUtils.i("videoPath     "+video.getPath());
        player.setCallback(playbackCallback);

        fromSource = intent.getIntExtra("FROM", FROM_LOCAL);
        isTemplate = intent.getBooleanExtra("isTemplate", false);

        // VIP only: with no track picked, audio from the video itself becomes AppConfig.musicPath
        // once cropLocalMusic succeeds; otherwise the picked track's path is used.
        if (AppConfig.vipStatus.equals("yes")){
            if (pickedMusic == null){

                cropLocalMusic(video);
            }else {
                AppConfig.musicPath = pickedMusic.getPath();
            }
        }

        needsStop = intent.getBooleanExtra("ISNEEDSTOP",false);
        // Gives the ad center this activity; onDestroy clears it back to null.
        AdCenterManager.getInstance().setApplovinActivity(view.getActivity());
        if (needsStop && !AppConfig.vipStatus.equals("yes")){
            // The 300 ms delay lets the screen finish starting before the save ad pauses playback.
            handler.postDelayed(this::showSaveAd,300);
        }


    }

    /**
     * Converts position over duration into a 0–100 percentage. For example, 5000 of 20000 gives
     * 25. With a zero duration, 0/0 is NaN and casts to 0, while a positive position gives
     * Infinity and casts to Integer.MAX_VALUE.
     */
    private PeriodicTimer.TickListener tickListener = new PeriodicTimer.TickListener() {
        @Override
        public void onTick() {
            // move the seekbar
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        float duration = player.getDuration();
                        float progress = player.getPosition();

                        view.seekTo((int) (progress / duration * 100));

                    } catch (Exception e) {
                        // Runtime failures, such as the player not being ready, are only logged so
                        // the timer keeps running.
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    };

    /**
     * Each onProgress call pauses while an ad is marked as showing and otherwise starts the timer.
     * It then triggers the one-time ad setups; for source 4 and non-VIP users it also loads the
     * preview rewarded ad. onComplete passes completion back to player.resume().
     */
    private VideoPlayer.PlaybackCallback playbackCallback = new VideoPlayer.PlaybackCallback() {
        @Override
        public void onProgress(int position) {
            LogUtils.d("videoPlayerCallback start isAdShow: " + isAdShow);
            if (isAdShow) {
                pausePlayback();
            } else {
                progressTimer.startTimer();
            }
            showReplaceMusicAd();
            if (fromSource == 4 && !AppConfig.vipStatus.equals("yes")) {
                loadRewardAdForPreview();
            }
        }

        @Override
        public void onComplete() {
            player.resume();
        }

        @Override
        public void onError(int err) {

        }
    };

    /**
     * Each flag makes its ad setup method run at most once for the life of this presenter.
     */
    boolean isAdRequested = false;
    private boolean isRewardRequested = false;
    private boolean isTemplateAdRequested = false;

    /**
     * Registers the listener and preloads the replace-music rewarded ad; replaceMusicAfterAd shows
     * it later. On close, playback stays paused if the cut popup is up. Otherwise a finished merge
     * is loaded first, then playback resumes.
     */
    private void showReplaceMusicAd(){
        if (isAdRequested) return;
        isAdRequested = true;
        AdCenterManager.getInstance().setRewardedSpfourListener(new AdCenterManager.RewardedSpfourListener() {
            @Override
            public void onRewardedLoaded(AdEntity adEntity) {
            }

            @Override
            public void onRewardedFailed(int errorCode) {
            }

            @Override
            public void onRewardedShown() {
            }

            @Override
            public void onRewardedClicked() {
                isAdShow = false;
                if (popupView != null) {
                    popupView.isShow();
                }
            }

            @Override
            public void onRewardedClosed() {
                isAdShow = false;
                if (popupView != null && popupView.isShow()) return;
                if (pendingPlay){
                // Loads the merged file only after the ad closes, because replaceMusicAfterAd
                // paused playback to show the ad.
                player.setVideoPath(mergedPath);
                pendingPlay = false;
                }
                resumePlayback();
            }

            @Override
            public void onRewardedDismissed() {
                // A dismiss event only pauses; nothing here resumes until onRewardedClosed.
                pausePlayback();
            }
        });
        AdCenterManager.getInstance().fillRewardedSpfourList(AdRewardedType.REPLACE_MUSIC.getType());
        AdCenterManager.getInstance().loadRewardedSpfourAdPosition(AdRewardedType.REPLACE_MUSIC.getType());
    }

    /**
     * Runs once. The interstitial controller's action callback clears isAdShow and resumes, and
     * the ad is shown on the UI thread.
     */
    private  void loadRewardAdForPreview(){
        if (isRewardRequested) return;
        isRewardRequested = true;
        InterstitialAdController.getInstance().setActionCallback(new InterstitialAdController.ActionCallback() {
            @Override
            public void onAction() {
                isAdShow = false;
                resumePlayback();
            }
        });
        view.getActivity().runOnUiThread(() -> initVideoRewardedAd());
    }

    /**
     * Static; shows the independent rewarded ad of the music-video record-finish type, and its
     * completion callback does nothing.
     */
    private static  void initVideoRewardedAd(){
        AdCenterManager.getInstance().showRewardedIndependAdWithTypeCallback(AdRewardedType.MUSICVIDEO_RECORD_FINISH.getType(), () -> handleVideoRewardDone());
    }

    private static void handleVideoRewardDone(){

    }

    /**
     * Called after a successful merge. It does nothing for VIP users or a finishing activity.
     * Otherwise it pauses and shows the cached replace-music ad, or queues a load, in which case
     * playback stays paused.
     */
    private void replaceMusicAfterAd(){
        if (view== null ||view.getActivity() == null || view.getActivity().isFinishing() || AppConfig.vipStatus.equals("yes")) return;
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pausePlayback();
                if (AdCenterManager.getInstance().isRewardedSpfourCached(AdRewardedType.REPLACE_MUSIC.getType())){
                        AdCenterManager.getInstance().showRewardedSpfourAdWithType(AdRewardedType.REPLACE_MUSIC.getType());
                }else {
                        AdCenterManager.getInstance().fillRewardedSpfourList(AdRewardedType.REPLACE_MUSIC.getType());
                        AdCenterManager.getInstance().loadRewardedSpfourAdPosition(AdRewardedType.REPLACE_MUSIC.getType());
                }
            }
        });
    }

    /**
     * Runs once. Closing the ad goes through onAdClosed, which clears isAdShow and resumes.
     */
    private void loadTemplateAd(){
        if (isTemplateAdRequested) return;
        isTemplateAdRequested = true;
        InterstitialAdController.getInstance().setActionCallback(() -> onAdClosed() );
        view.getActivity().runOnUiThread(() -> showTemplateSaveAd() );
    }

    private static void showTemplateSaveAd(){
        AdCenterManager.getInstance().showRewardedIndependAdWithType(AdRewardedType.TEMPLATE_SAVE.getType());
    }

    /**
     * Template videos use the template save ad; other videos use the standard save ad with the
     * record-finish placement. Playback is paused right after either request.
     */
    private void showSaveAd() {
        if (isTemplate) {
            loadTemplateAd();
        }else {
                AdCenterManager.getInstance().showRewardedStandardAdWithPlacementAndType(AdRewardedType.VIDEO_RECORD_FINISH.getType(), AdPlacementType.VIDEO_RECORD_FINISH_SAVEVIDEO.getType(),() -> onSaveAdDone());
        }
        pausePlayback();
    }

    private void onAdClosed() {
        isAdShow =false;
        resumePlayback();
    }


    private static void onSaveAdDone() {

    }

    /**
     * Only music changes here, so pickedMusic keeps its earlier value; the merge still needs the
     * user to confirm.
     */
    public void onMusicChosen(MusicHolder holder) {
        music = holder.getMusic();
        confirmMerge();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or a declined delete leaves everything as
     * it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != DELETE_REQUEST_CODE) {
                if (requestCode == CHOOSE_MUSIC_REQUEST) {
                    Serializable selected = data.getSerializableExtra("SELECTED_MUSIC");
                    // A result that is not a Music is ignored. Otherwise the track becomes the
                    // current track, the picked track and the global music path before the merge
                    // confirmation opens.
                    if (selected != null && selected instanceof Music) {
                        Music selectedMusic = (Music) selected;
                        music = selectedMusic;
                        pickedMusic = selectedMusic;
                        AppConfig.musicPath = selectedMusic.getPath();
                        confirmMerge();
                        onReplaceMusicDone();
                    }
                }
            } else {
                // the system delete request was confirmed
                FileNotifier.notifyFileChanged(view.getActivity(), video.getPath());
                // Performs the same bookkeeping that showDeleteDialog does for a direct delete,
                // because on this path the system carried out the deletion.
                new EmptyHolderG().notifyChanged();
                view.close();
                // A header id of 0 is logged as "mvm" and anything else as "local"; the share,
                // drive and result events use the same split.
                if (video.getHeaderId() == 0) {
                    VideoPageEvents.deleteVideo("mvm");
                } else {
                    VideoPageEvents.deleteVideo("local");
                }
                SelectionState.getInstance().decrementCount();
            }
        }
    }

    /**
     * Releases the player and stops the timer so no tick posts to a destroyed view, then detaches
     * the activity from the ad center.
     */
    public void onDestroy() {
        if (player != null)
            player.release();

        if (progressTimer != null)
            progressTimer.cancelTimer();

        AdCenterManager.getInstance().setApplovinActivity(null);

    }

    /**
     * A no-op while an ad is marked as showing or popupView.isShow() is true.
     */
    public void resumePlayback() {
        if (isAdShow)
        return;
        if (popupView!=null && popupView.isShow())return;
        // Starts playback before the timer, so the first tick reads a live position.
        player.startPlayback();
        view.hidePlayButton();
        progressTimer.startTimer();
    }

    /**
     * Unlike resumePlayback it checks no flags, so ads and popups can always stop playback.
     */
    public void pausePlayback() {
        player.pause();
        view.showPlayButton();
        progressTimer.cancelTimer();
    }

    /**
     * Dispatches clicks by view id; unknown ids are ignored.
     */
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.back_button:          // 返回
                onBack();
                break;
            case R.id.more_button:     // 分享
                showShareDialog();
                break;
            case R.id.export_button:
                shareVideo();
                break;
            case R.id.delete_button:    // 删除
                showDeleteDialog();
                break;
            case R.id.preview_container:     // play or pause
                togglePlayPause();
                break;
            case R.id.settings_button:   // 选择音乐
                chooseMusic();
                break;
            case R.id.fullscreen_button:
                pausePlayback();
                // Pauses first so the video does not keep running under the MCDownloadPop shown
                // with source "preview".
                new PopupManager.PopupBuilder(view.getActivity())
                        .asCustom(new MCDownloadPop(view.getActivity(),"preview"))
                        .show();
                break;
            // Pauses, opens the music cut flow and logs it in both the video and the edit
            // analytics.
            case R.id.controls_container:
                pausePlayback();
                cutPreviewMusic();
                VideoPageEvents.previewLocalMusicCut();
                EditPageEvents.previewCutMusic();
                break;
            default:
                break;
        }
    }

    /**
     * VIP users get the cut popup directly, but only when AppConfig.musicPath is set. Everyone
     * else goes through checkPreviewPermission.
     */
    private void cutPreviewMusic() {
        if (AppConfig.vipStatus.equals("yes")){
            if (TextUtils.isEmpty(AppConfig.musicPath)){
                return;
            }
            popupView = new PopupManager.PopupBuilder(view.getActivity())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(false)
                    .hasBlurBg(false)
                    .hasStatusBar(true)
                    .asCustom(new MusicCutPop(view.getActivity(),"preview_music","default"))
                    .show();
        }else {
            checkPreviewPermission();
        }

    }

    /**
     * Pauses and closes any popup before starting the picker, whose result arrives in
     * onActivityResult with CHOOSE_MUSIC_REQUEST.
     */
    private void chooseMusic() {

        pausePlayback();
        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }
        MusicCategoryActivity.start(view.getActivity(), CHOOSE_MUSIC_REQUEST);
        VideoPageEvents.clickAddMusic();
    }


    /**
     * The positive button only cancels; the share or store action is bound to the negative button,
     * and its label depends on whether the app is installed.
     */
    private void showShareDialog() {

        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }
        int titleID;
        int itemID;
        // Captured as final so the button listener uses the result from when the dialog opened.
        final boolean installed = AppInfoUtils.isPackageInstalled(GOOGLE_DRIVE_PACKAGE);
        if (installed) {
            titleID = R.string.drive_share_hint;
            itemID = R.string.drive_confirm;
        } else {
            titleID = R.string.drive_share_no_app_hint;
            itemID = R.string.drive_confirm_2;
        }

        new CommonDialog(view.getActivity())
                .setTitleText(R.string.drive_share_title)
                .setMessage(titleID)
                .setPositiveText(R.string.drive_cancel)
                .setNegativeText(itemID)
                .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        if (installed) {
                            shareToDrive();
                        } else {
                            openDriveStore();
                        }
                    }
                })
                .show();
    }

    /**
     * The play branch uses playIfReady and does not check isAdShow, unlike resumePlayback.
     */
    private void togglePlayPause() {
        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }

        if (player.isPlaying()) {

            player.pause();
            view.showPlayButton();
        } else {
            player.playIfReady();
            progressTimer.startTimer();
            view.hidePlayButton();
        }
    }

    private void onBack() {
        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }
        view.close();
    }

    /**
     * True when the "FROM" extra was missing or equal to FROM_LOCAL.
     */
    private boolean isFromLocal() {
        return fromSource == FROM_LOCAL;
    }

    /**
     * Closes the popup, then opens ShareDialog on the current path, which is the merged file after
     * a successful merge.
     */
    private void shareVideo() {

        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }
        new ShareDialog(view.getActivity(), video.getPath()).show();

        // Log Event
        if (video.getHeaderId() == 0) {
            VideoPageEvents.shareVideo("mvm");
        } else {
            VideoPageEvents.shareVideo("local");
        }
    }

    /**
     * For non-VIP users: outside VIP-pro countries it opens the VIP page. If the unlock dialog is
     * not due, or one was shown recently, it opens the cutter. If no rewarded ad is ready, it
     * opens VIP and preloads one. Otherwise it shows VipRemindDialog.
     */
    private void checkPreviewPermission() {
        if (AppConfig.vipStatus.equals("yes")) {
            openMusicCut();

        }else {
            if (!InterstitialAdController.getInstance().isVipProCountry()){
                openVip();
            }else {
                if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_PREVIEW.getType())){
                    openMusicCut();
                }else {
                    if (InterstitialAdController.getInstance().isRecentlyShown()){
                        openMusicCut();
                        return;
                    }
                    if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()){
                        openVip();
                        InterstitialAdController.getInstance().preloadVipRemind();
                        return;
                    }
                    VipRemindDialog vipRemindDialog = new VipRemindDialog(view.getActivity(),"PreviewLocalMusicCut");
                    vipRemindDialog.setActionListener(new VipRemindDialog.ActionListener() {
                        @Override
                        public void onAction(VipRemindDialog dialog, String source) {
                            // The dialog's action opens the VIP page with the source string it
                            // reports, then dismisses itself.
                            VipActivity.startVip(view.getActivity(),source);
                            dialog.dismiss();
                        }
                    });
                    vipRemindDialog.setVipListener(new VipRemindDialog.VipListener() {
                        @Override
                        public void onVipRequired(VipRemindDialog vipDialog) {
                            // Starts a new extraction so AppConfig.musicPath points at this
                            // video's audio by the time the ad closes.
                            cropLocalMusic(video);

                            // Registers a VIP ad callback and then shows the ad with a second
                            // callback. Both open the cutter on close, record the TYPE_PREVIEW
                            // unlock and dismiss the dialog; cancel only dismisses.
                            InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                                @Override
                                public void onClosed() {
                                    openMusicCut();

                                    InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_PREVIEW.getType());
                                    vipDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    vipDialog.dismiss();
                                }
                            });
                            InterstitialAdController.getInstance().showVipAd(view.getActivity(), new InterstitialAdController.VipAdCallback() {
                                @Override
                                public void onClosed() {

                                    openMusicCut();

                                    InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_PREVIEW.getType());
                                    vipDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    vipDialog.dismiss();
                                }
                            });

                        }
                    });
                    vipRemindDialog.show();

                }

            }
        }
    }

    /**
     * Returns silently when no music path exists yet, for example while extraction is still
     * running. Playback is paused after the popup is shown.
     */
    private void openMusicCut(){
        if (TextUtils.isEmpty(AppConfig.musicPath)){
            return;
        }
        popupView = new PopupManager.PopupBuilder(view.getActivity())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .hasStatusBar(true)
                .asCustom(new MusicCutPop(view.getActivity(),"preview_music","default"))
                .show();

        pausePlayback();
    }


    private void openVip(){
        VipActivity.startVip(view.getActivity(),"PreviewLocalMusicCut");
    }

    /**
     * A failure while sharing only shows a toast. The event is logged either way.
     */
    private void shareToDrive() {
        try {
            GoogleDriverSharer driverSharer = new GoogleDriverSharer();
            driverSharer.doShare(view.getActivity(), video.getPath());
        } catch (Exception e) {
            ToastUtils2.showToast(R.string.drive_not_available);
            e.printStackTrace();
        }

        // Log Event
        if (video.getHeaderId() == 0) {
            VideoPageEvents.driveVideo("mvm");
        } else {
            VideoPageEvents.driveVideo("local");
        }
    }

    private void openDriveStore() {
        MarketLauncher.openStorePage(view.getActivity(), GOOGLE_DRIVE_PACKAGE);
    }

    /**
     * Deletion is bound to the negative button. A missing file does nothing further, and any
     * exception is logged instead of closing the screen.
     */
    private void showDeleteDialog() {

        if (popupView!=null && popupView.isShow()){
            popupView.dismiss();
        }
        new CommonDialog(view.getActivity())
                .setTitleText(R.string.edit_delete_title)
                .setMessage(R.string.edit_delete_message)
                .setPositiveText(R.string.drive_confirm)
                .setNegativeText(R.string.delete)
                .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                    @Override public void onClick(CommonDialog dialog) {
                        if (video != null) {
                            try {
                                File file = new File(video.getPath());
                                if (file.exists()) {
                                    // For a local, never-merged video on API 30+, the system must
                                    // confirm the deletion, and the bookkeeping waits for
                                    // onActivityResult with DELETE_REQUEST_CODE.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && fromSource == FROM_LOCAL && !isExported) {
                                        // In Android 11 (API level 30) and higher
                                        ContentResolver resolver = SlideshowApplication.getAppContext().getContentResolver();
                                        List<Uri> uriList = new ArrayList<>();
                                        // The content URI is built from the video's MediaStore id,
                                        // not from its file path.
                                        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getVideoId());
                                        uriList.add(videoUri);

                                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, uriList);
                                        view.getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), DELETE_REQUEST_CODE, null, 0,0,0);
                                    } else {
                                        // another android OS version
                                        file.delete();
                                        // Updates the selection count, notifies about the changed
                                        // file and refreshes the list before closing, matching the
                                        // confirmed-delete path.
                                        SelectionState.getInstance().decrementCount();
                                        FileNotifier.notifyFileChanged(view.getActivity(), video.getPath());
                                        new EmptyHolderG().notifyChanged();
                                        view.close();

                                        // Log Event
                                        if (video.getHeaderId() == 0) {
                                            VideoPageEvents.deleteVideo("mvm");
                                        } else {
                                            VideoPageEvents.deleteVideo("local");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                }).show();
    }

    /**
     * The merge starts only when the user presses the negative button; the positive button only
     * dismisses.
     */
    private void confirmMerge() {

        new CommonDialog(view.getActivity())
                .setTitleText(R.string.add)
                .setMessage(R.string.add_music_hit)
                .setPositiveText(R.string.recording_back)
                .setNegativeText(R.string.add_to_video)
                .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        showRecordDialog();
                        // Marked exported before the merge runs, so delete switches to direct
                        // removal even if the merge fails.
                        isExported = true;
                        mergedPath = MediaPaths.getOutputVideoPath();
                        // The original video is copied to a fresh output path, and the merge is
                        // asked to work on that copy.
                        FileUtils.copyFile(video.getPath(), mergedPath);
                        String musicPath = music.getPath();
                        // Falls back to getFilePath when getPath is empty, since tracks from
                        // different sources keep their file in different fields.
                        if (TextUtils.isEmpty(musicPath)) {
                            musicPath = music.getFilePath();
                        }
                        merger.mergeAsync(mergedPath, musicPath);
                    }
                })
                .show();
    }

    /**
     * Shows estimated progress rather than real progress. The expected time is 10% of the video
     * duration, and every 100 ms it reports elapsed time over that estimate. For example, a
     * duration of 30000 gives durationMs 3000, so 1500 ms after the start the dialog shows 50.
     */
    private AudioMergePresenter.MergeListener mergeListener = new AudioMergePresenter.MergeListener() {

        private int durationMs;
        private long startTime;
        private boolean finished;

        private void updateProgress() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long elapsed = System.currentTimeMillis() - startTime;
                    // With durationMs 0 the float division gives Infinity, which casts to
                    // Integer.MAX_VALUE and is then clamped to 100, ending the loop.
                    int progress = (int) ((float) elapsed / durationMs * 100);
                    if (progress > 100) {
                        progress = 100;
                    }
                    updateRecordProgress(progress);
                    // Keeps polling only while below 100, not finished, the dialog still showing
                    // and the activity alive.
                    if (progress < 100 && !finished && recordDialog != null && recordDialog.isShowing() && !view.getActivity().isFinishing()) {
                        updateProgress();
                    }
                }
            }, 100);
        }

        @Override
        public void onStart() {
            finished = false;
            // Without a track, no progress loop starts, and the dialog stays at its initial
            // progress until onResult.
            if (music != null) {
                durationMs = (int) (video.getDuration() * 0.1f);
                startTime = System.currentTimeMillis();
                updateProgress();
            }
        }

        @Override
        public void onResult(boolean success, int code) {
            finished = true;
            dismissRecordDialog();
            // Set even on failure, so the next replace-music ad close reloads mergedPath.
            pendingPlay = true;
            if (success) {
                onRecordSuccess();
                replaceMusicAfterAd();
            } else {
                onRecordFailure("audioMerge");
            }
        }
    };

    /**
     * A missing output file is reported as "novideo". Otherwise the video object is pointed at the
     * merged file, preferences are updated, and the player is switched over.
     */
    private void onRecordSuccess() {

        File file = new File(mergedPath);
        if (!file.exists()) {
            onRecordFailure("novideo");
            return;
        }

        if (video.getHeaderId() == 0) {
            VideoPageEvents.newVideoResult("music", "mvm", true, "", VideoPageEvents.enabled);
        } else {
            VideoPageEvents.newVideoResult("music", "local", true, "", VideoPageEvents.enabled);
        }

        // Resetting the header id to 0 makes later share and delete events report "mvm".
        video.setHeaderId(0);
        video.setPath(mergedPath);
        FileNotifier.notifyFileChanged(view.getActivity(), mergedPath);

        AppPreferences pre = new AppPreferences(SlideshowApplication.getAppContext());
        PrefValue<Boolean> flag = pre.getVideoSavedFlag();
        if (!flag.get()) {
            flag.set(true);
        }
        // Read, add one, write: for example a stored count of 4 becomes 5.
        PrefValue<Integer> count = pre.getSaveCount();
        count.set(count.get() + 1);

        // The success toast and list refresh wait 1 second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast(R.string.make_ok);
                new EmptyHolderG().notifyChanged();
            }
        }, 1000);

        if (progressTimer != null) {
            progressTimer.cancelTimer();
        }

        if (player.isPlaying()) {
            player.pause();
        }

        // Pauses now and switches the source 10 ms later. The callback is set again before the
        // path so progress events from the new file reach this presenter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.setCallback(playbackCallback);
                player.setVideoPath(mergedPath);
                view.hidePlayButton();
                progressTimer.startTimer();
            }
        }, 10L);

        // Each successful merge adds one to the shared selection count, and each delete removes
        // one.
        SelectionState.getInstance().incrementCount();
    }

    /**
     * The toast is posted to the main thread; logging errors are swallowed so a failure report
     * cannot throw.
     */
    private void onRecordFailure(String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast(R.string.make_fail);
            }
        });

        if (video.getHeaderId() == 0) {
            VideoPageEvents.newVideoResult("music", "mvm", false, reason, VideoPageEvents.enabled);
        } else {
            VideoPageEvents.newVideoResult("music", "local", false, reason, VideoPageEvents.enabled);
        }

        try {
            ErrorLogger.log(new RuntimeException("onRecordFailure:" + reason));
        } catch (Exception e) {

        }
    }

    /**
     * Skips dismissing when the activity is finishing, and logs any exception instead of letting
     * it escape from a merge callback.
     */
    private synchronized void dismissRecordDialog() {
        try {
            if (recordDialog != null && recordDialog.isShowing()) {
                if (!view.getActivity().isFinishing()) {
                    recordDialog.dismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A new dialog replaces the previous reference each time. It cannot be cancelled, so only
     * dismissRecordDialog closes it.
     */
    private synchronized void showRecordDialog() {
        try {
            recordDialog = new RecordDialog(view.getActivity());
            recordDialog.setCancelable(false);
            recordDialog.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Ignores updates once the dialog is gone or the activity is finishing.
     */
    private synchronized void updateRecordProgress(int progress) {
        if (recordDialog != null && recordDialog.isShowing()) {
            if (!view.getActivity().isFinishing()) {
                recordDialog.setProgress(progress);
            }
        }
    }

    /**
     * After the first extraction has started anywhere, this does nothing; before that, it extracts
     * audio only for local videos.
     */
    public void onResume() {
        if (isCropping){
            return;
        }
        if (isFromLocal()) {
            cropLocalMusic(video);
        }

    }

    private void onReplaceMusicDone(){


    }

    /**
     * Uses the app's external files folder "crop_local_mp3", or the same folder under internal
     * files when external storage is unavailable. The current millisecond timestamp names the
     * .mp3. AppConfig.musicPath changes only when FFmpeg reports success, so until then the old
     * path or none stays in place.
     */
    private void cropLocalMusic(Video video) {
        isCropping = true;
        File storageDir = view.getActivity().getExternalFilesDir("crop_local_mp3");
        if (storageDir == null) {
            storageDir = new File(view.getActivity().getFilesDir().getAbsolutePath() + "/crop_local_mp3");
        }
        File file = new File(storageDir.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        File musicFile = new File(file, System.currentTimeMillis() + ".mp3");
        FFmpegCmd.execute(FfmpegCommandBuilder.buildCommand(video.getPath(),musicFile.getAbsolutePath()), new FFmpegCmd.FFmpegCmdListener() {
            @Override
            public void onSuccess(int code) {
                LogUtils.i("裁剪完成："+code);
                AppConfig.musicPath = musicFile.getAbsolutePath();
                LogUtils.i("裁剪完成       " + musicFile.getAbsolutePath());
            }
        });
    }


}
