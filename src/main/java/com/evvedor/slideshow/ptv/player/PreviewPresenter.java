/*
 * Runs a video preview screen: it loads a Video parcel from an intent, drives a VideoPlayer bound
 * to the Navigator's play view, and handles menu actions for playback, deletion, sharing, music
 * picking and cutting. A PeriodicTimer's ticks are posted to a main-thread Handler to push
 * playback progress to the Navigator, and player callbacks forward start and completion events.
 * Saving with music copies the video to a fresh output path and merges the chosen music through
 * AudioMerger while a RecordDialog shows estimated progress. finishRecording then points the
 * player at the new file and updates saved-video counters. loadVideo must run before the playback
 * methods, since it creates the player they use without null checks.
 */
package com.evvedor.slideshow.ptv.player;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.view.MusicCutPop;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.share.ShareDialog;
import com.evvedor.slideshow.share.bean.GoogleDriverSharer;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.view.CommonDialog;
import com.evvedor.slideshow.vip.VipActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefValue;
import app.media.CrashReporter;
import app.media.MediaPaths;
import app.util2.AppInfoUtils;
import app.util2.AppPreferences;
import app.util2.EditorSession;
import app.util2.FileNotifier;
import app.util2.FileUtils;
import app.util2.MarketLauncher;
import app.util2.PeriodicTimer;
import app.util2.ToastUtils2;

import holder.VideoChangeNotifier;

import contract.Navigator;

import app.media.query.ExitInterstitial;
import data.EditDataHolder;
import popup.PopupManager;
import tracking.ClickTracker;
import config.AppConfig;

public class PreviewPresenter {
    private Navigator view;
    private Video video;
    private VideoPlayer player;
    /**
     * Read from the intent's "FROM" extra, defaulting to 2. A value of 1 makes maybeShowAd show
     * the interstitial, and 2 allows the MediaStore delete request on Android 11 and later.
     */
    private int source;
    /**
     * Holds the music-cut popup from openMusicCut. Every other menu action dismisses it first if
     * it is still showing.
     */
    private BasePopupView popup;
    private PeriodicTimer progressTimer;
    private AudioMerger merger;
    private Handler handler;
    /**
     * Target file for finishRecording. It is set either to a new output path when a save is
     * confirmed or to the original videoPath by startWithPosition.
     */
    private String outputPath;
    /**
     * Set to true once a save is confirmed and never reset in this class. While it is true, back
     * navigation shows the interstitial and delete always removes the file directly.
     */
    private boolean converting;
    private RecordDialog recordDialog;
    private Music music;
    private ResultListener listener;
    private int startPosition;
    String videoPath;
    /**
     * Runs on the timer's thread, so it posts the read of player position and duration to the main
     * handler. For example, a position of 5000 with a duration of 20000 gives progress 25. A zero
     * duration makes the float division infinite or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    private PeriodicTimer.TickListener timerListener = new PeriodicTimer.TickListener() {
        @Override
        public void onTick() {
            PreviewPresenter.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        float duration = PreviewPresenter.this.player.getDuration();
                        float currentPosition = (float)PreviewPresenter.this.player.getCurrentPosition();
                        int progress = (int)(currentPosition / duration * 100.0F);
                        PreviewPresenter.this.view.updateProgress(progress);
                    } catch (Exception error) {
                        CrashReporter.reportError(error);
                    }

                }
            });
        }
    };
    private VideoPlayer.PlaybackListener playerCallback = new VideoPlayer.PlaybackListener() {
        @Override
        public void onError(int code) {
        }

        @Override
        public void onStart(int position) {
            PreviewPresenter.this.view.onPlaybackStarted();
            LogUtils.d("onStart "+view.getActivity().getClass().getSimpleName());
        }

        @Override
        public void onComplete() {
            // Calls resumeIfAutoPlay before notifying the view, so a player created with autoPlay
            // can start again when playback reaches the end.
            PreviewPresenter.this.player.resumeIfAutoPlay();
            PreviewPresenter.this.view.onPlaybackCompleted();
            LogUtils.d("onComplete "+view.getActivity().getClass().getSimpleName());
        }
    };
    /**
     * Tracks merge progress by elapsed time rather than real merge progress. cancelled is set by
     * onResult and stops the polling loop started in onStart.
     */
    private AudioMerger.MergeCallback progressCallback = new AudioMerger.MergeCallback() {
        private int duration;
        private long startTime;
        private boolean cancelled;

        @Override
        public void onStart() {
            this.cancelled = false;
            if (PreviewPresenter.this.music != null) {
                // The merge is estimated to take a tenth of the video's duration
                this.duration = (int)((float)PreviewPresenter.this.video.getDuration() * 0.1F);
                this.startTime = System.currentTimeMillis();
                // Progress polling starts only when music is set, but cancelled is reset on every
                // start so an earlier result cannot stop the new loop.
                this.scheduleProgress();
            }

        }

        private void scheduleProgress() {
            // Re-posts itself every 100 ms. With an estimated duration of 3000, 1500 ms elapsed
            // gives 50. The clamp also covers a zero estimate, whose division is infinite. Polling
            // stops at 100, on a result, when the dialog is gone, or when the activity is
            // finishing.
            PreviewPresenter.this.handler.postDelayed(new Runnable() {
                public void run() {
                    float elapsed = (float)(System.currentTimeMillis() - startTime);
                    int progress = (int)(elapsed / (float)duration * 100.0F);
                    if (progress > 100) {
                        progress = 100;
                    }

                    PreviewPresenter.this.updateRecordProgress(progress);
                    if (progress < 100 && !cancelled && PreviewPresenter.this.recordDialog != null && PreviewPresenter.this.recordDialog.isShowing() && !PreviewPresenter.this.view.getActivity().isFinishing()) {
                        scheduleProgress();
                    }

                }
            }, 100L);
        }

        @Override
        public void onResult(boolean success) {
            // Set before dismissing so that a progress task already queued does not reschedule
            // itself.
            this.cancelled = true;
            PreviewPresenter.this.dismissRecordDialog();
            if (success) {
                if (PreviewPresenter.this.listener != null) {
                    // The listener receives the video before finishRecording replaces its path and
                    // header id.
                    PreviewPresenter.this.listener.onSaveResult(success, PreviewPresenter.this.video);
                }

                PreviewPresenter.this.finishRecording();
                PreviewPresenter.this.video.getHeaderId();

            } else {
                PreviewPresenter.this.logFailure();
                PreviewPresenter.this.video.getHeaderId();
            }

        }
    };

    /**
     * The callback fields are assigned by their initializers before this body runs, so the timer
     * and merger receive non-null listeners. A Handler on the main looper keeps every UI update on
     * the main thread.
     */
    public PreviewPresenter(Navigator view) {
        this.view = view;
        this.progressTimer = new PeriodicTimer();
        this.progressTimer.setListener(this.timerListener);
        this.merger = new AudioMerger(this.progressCallback);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public boolean isPlaying() {
        return this.player == null ? false : this.player.isPlaying();
    }

    /**
     * Ignores requestCode and resultCode. Any non-null music in EditDataHolder.selectedMusic
     * becomes the current music and opens the save confirmation in mode 0.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Music musicFile = EditDataHolder.selectedMusic;
        if (musicFile != null && musicFile instanceof Music) {
            this.music = musicFile;
            this.startPosition = 0;
            this.showSaveConfirmDialog(0);
        }

    }

    public void maybeShowAd() {
        if (this.source == 1 || this.converting) {
            (new ExitInterstitial()).show();
        }

    }

    /**
     * Clicking the dialog's negative button performs the deletion. Nothing happens if the video is
     * null or its file no longer exists.
     */
    public void confirmDeleteVideo() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }

        (new CommonDialog(this.view.getActivity()))
                .setTitleText(2131886288)
                .setMessage(2131886286)
                .setNegativeText(2131886287)
                .setPositiveText(2131886418)
                .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        if (PreviewPresenter.this.video != null) {
                            try {
                                File videoFile = new File(PreviewPresenter.this.video.getPath());
                                if (videoFile.exists()) {
                                    // On Android 11+ a video from the gallery needs a user-confirmed delete request
                                    if (Build.VERSION.SDK_INT >= 30 && PreviewPresenter.this.source == 2 && !PreviewPresenter.this.converting) {
                                        ContentResolver contentResolver = SlideshowApplication.getAppContext().getContentResolver();
                                        List<Uri> urisToModify = new ArrayList();
                                        urisToModify.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PreviewPresenter.this.video.getVideoId()));
                                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, urisToModify);
                                        // The user's answer comes back to the activity with
                                        // request code 1. The file is not deleted and the page is
                                        // not closed here.
                                        PreviewPresenter.this.view.getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0);
                                    } else {
                                        videoFile.delete();
                                        // After a direct delete, the media scanner and
                                        // video-change listeners are notified before the page
                                        // closes, so lists drop the removed file.
                                        FileNotifier.notifyChanged(PreviewPresenter.this.view.getActivity(), PreviewPresenter.this.video.getPath());
                                        (new VideoChangeNotifier()).notifyChanged();
                                        PreviewPresenter.this.view.close();
                                        PreviewPresenter.this.video.getHeaderId();
                                    }
                                }
                            } catch (Exception error) {
                                CrashReporter.reportError(error);
                            }

                        }
                    }
                }).show();
    }

    /**
     * Releases the player instead of pausing it and cancels progress ticks. The null checks let it
     * run even if loadVideo never created a player.
     */
    public void pausePlayback() {
        if (this.player != null) {
            this.player.release();
        }

        if (this.progressTimer != null) {
            this.progressTimer.cancelTimer();
        }

    }

    public void pause(){
        this.player.pause();
    }
    /**
     * Assumes loadVideo has created the player. It restarts playback if ready, shows the playing
     * state and restarts the progress timer.
     */
    public void onResume(){
        LogUtils.d("onResume "+com.blankj.utilcode.util.ActivityUtils.getTopActivity().getClass().getSimpleName()+"   "+view.getActivity().getClass().getSimpleName());
        this.player.startIfReady();
        this.view.showPlaying();
        this.progressTimer.startTimer();
    }

    /**
     * Acts only while playing. When already paused it leaves both the view state and the timer
     * untouched.
     */
    public void stopPlayback() {
        if (this.player.isPlaying()) {
            this.player.pause();
            this.view.showPaused();
            this.progressTimer.cancelTimer();
        }
    }

    public void onMenuItemClick(int menuId) {
        switch (menuId) {
            case R.id.recorder:
                this.toggleRecording();
                break;
            case R.id.music:
                this.openMusicPicker();
                break;
            case R.id.delete:
                this.confirmDeleteVideo();
                break;
            case R.id.share:
                this.shareVideo();
                break;
            case R.id.docs:
                this.showDocsShareDialog();
                break;
            case R.id.back:
                // The page closes first and the interstitial is decided afterwards, using source
                // and converting.
                this.exitPage();
                this.maybeShowAd();
                break;
            case R.id.cut:
                // Playback stops before the cutter opens. If no music is selected, musicPath
                // keeps whatever value it held before.
                stopPlayback();
                Music music=EditDataHolder.selectedMusic;
                if (music!=null){
                    AppConfig.musicPath=music.getPath();
                }
                this.openMusicCut();
                break;
        }

    }

    /**
     * Treats the original video file as the saved output. finishRecording then marks it as saved
     * and increments the counters without any merge.
     */
    public void startWithPosition(int position) {
        this.startPosition = position;
        this.outputPath = this.videoPath;
        this.finishRecording();
    }

    /**
     * Starts playback muted and restarts the timer but does not call showPlaying. Pausing does
     * update the view.
     */
    public void togglePlayback() {
        if (this.player.isPlaying()) {
            this.player.pause();
            this.view.showPaused();
        } else {
            this.player.startMuted();
            this.progressTimer.startTimer();
        }

    }

    /**
     * Same toggle as togglePlayback, except that it resumes through startIfReady and shows the
     * playing state.
     */
    public void resumePlayback() {
        if (this.player.isPlaying()) {
            this.player.pause();
            this.view.showPaused();
        } else {
            this.player.startIfReady();
            this.view.showPlaying();
            this.progressTimer.startTimer();
        }

    }

    public void seekTo(int progress) {
        this.player.seekTo(progress);
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Requires music to be non-null when the positive button is pressed, because its path is read
     * directly.
     */
    public void showSaveConfirmDialog(final int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getActivity());
        builder.setMessage(this.view.getActivity().getString(2131886569));
        builder.setPositiveButton(this.view.getActivity().getString(2131886568), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.trackDialogClick(dialog, which);
                // The record dialog is shown before the copy so that the user cannot interact
                // during the synchronous file copy.
                PreviewPresenter.this.showRecordDialog();
                PreviewPresenter.this.converting = true;
                PreviewPresenter.this.outputPath = MediaPaths.getOutputVideoPath();
                FileUtils.copyFile(PreviewPresenter.this.video.getPath(), PreviewPresenter.this.outputPath);
                // Only mode 0 abandons the save when the copy produced no file. Any other mode
                // goes on to merge into the missing path.
                if (!new File(PreviewPresenter.this.outputPath).exists() && mode == 0) {
                    PreviewPresenter.this.dismissRecordDialog();
                    PreviewPresenter.this.video.getHeaderId();
                } else {
                    String musicPath = PreviewPresenter.this.music.getPath();
                    if (TextUtils.isEmpty(musicPath)) {
                        // Falls back to getFilePath when the music's getPath is empty.
                        musicPath = PreviewPresenter.this.music.getFilePath();
                    }
                    PreviewPresenter.this.merger.mergeAsync(PreviewPresenter.this.outputPath, musicPath);
                }

            }
        });
        builder.setNegativeButton(this.view.getActivity().getString(2131886567), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.trackDialogClick(dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A null intent or a missing "VIDEO" extra closes the page and leaves the player null.
     */
    public void loadVideo(Intent intent, boolean autoPlay) {
        if (intent == null) {
            this.view.close();
        } else {
            this.video = intent.getParcelableExtra("VIDEO");
            if (this.video == null) {
                this.view.close();
            } else {
                this.videoPath = this.video.getPath();
                // The player is created on the Navigator's play view. When autoPlay is false it is
                // paused right away, so the screen opens stopped.
                this.player = new VideoPlayer(this.view.getPlayView(), this.video.getPath(), false, autoPlay);
                if (!autoPlay) {
                    this.player.pause();
                }

                this.player.setListener(this.playerCallback);
                this.source = intent.getIntExtra("FROM", 2);
            }
        }
    }

    private void exitPage() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }

        this.view.close();
    }

    private void showDocsShareDialog() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }

        // The dialog's texts depend on whether the package is installed. Its negative button
        // either shares the file or opens the store listing for that package.
        boolean isDocsAppInstalled = AppInfoUtils.isPackageInstalled("com.google.android.apps.docs");
        (new CommonDialog(this.view.getActivity())).setTitleText(2131886419).setMessage(isDocsAppInstalled ? 2131886417 : 2131886416).setNegativeText(2131886414).setPositiveText(isDocsAppInstalled ? 2131886418 : 2131886420).setNegativeListener(new CommonDialog.OnNegativeClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                if (isDocsAppInstalled) {
                    PreviewPresenter.this.shareToDrive();
                } else {
                    PreviewPresenter.this.openDocsInStore();
                }

            }
        }).show();
    }

    private void openDocsInStore() {
        MarketLauncher.launch(this.view.getActivity(), "com.google.android.apps.docs");
    }

    /**
     * Any exception during sharing is caught and shown as a toast, so the preview stays open.
     */
    private void shareToDrive() {
        try {
            GoogleDriverSharer mDriverSharer = new GoogleDriverSharer();
            mDriverSharer.doShare(this.view.getActivity(), this.video.getPath());
        } catch (Exception error) {
            ToastUtils2.showToast(2131886415);
            error.printStackTrace();
        }

    }

    /**
     * Playback stops before the picker opens with request code 10008.
     */
    private void openMusicPicker() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }
        stopPlayback();
        MusicCategoryActivity.start(this.view.getActivity(), 10008);
    }

    private void openMusicCut() {
        // Only VIP users reach the cutter. An empty musicPath returns without showing anything.
        if (AppConfig.vipStatus.equals("yes")) {
            if(TextUtils.isEmpty(AppConfig.musicPath)){
                return;
            }
            MusicCutPop page = new MusicCutPop(this.view.getActivity(), "preview_music", "default");
            // The popup cannot be closed with back or an outside touch and is destroyed on
            // dismiss. Keeping it in popup lets the other menu actions close it.
            this.popup = (new PopupManager.PopupBuilder(this.view.getActivity())).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasShadowBg(false).autoOpenSoftInput(Boolean.valueOf(false)).isDestroyOnDismiss(true).asCustom(page).show();
        } else {
            VipActivity.startVip(this.view.getActivity(), "PreviewLocalMusicCut");
        }

    }

    /**
     * Toggles playback with sound, using startWithSound when resuming, unlike the muted start in
     * togglePlayback.
     */
    private void toggleRecording() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }

        if (this.player.isPlaying()) {
            this.player.pause();
            this.view.showPaused();
        } else {
            this.player.startWithSound();
            this.view.showPlaying();
        }

    }

    /**
     * Reports a new RuntimeException to the crash reporter and swallows any error the reporter
     * throws, so a failed save never propagates.
     */
    private void logFailure() {
        this.handler.post(new Runnable() {
            public void run() {
            }
        });

        try {
            CrashReporter.reportError(new RuntimeException());
        } catch (Exception ignored) {
            ;
        }

    }

    private void shareVideo() {
        if (this.popup != null && this.popup.isShow()) {
            this.popup.dismiss();
        }

        ShareDialog dialog = new ShareDialog(this.view.getActivity(), this.video.getPath());
        dialog.show();
        this.video.getHeaderId();

    }

    /**
     * Does nothing but log a failure when the output file is missing. Any exception along the way
     * is reported instead of thrown.
     */
    private void finishRecording() {
        try {
            File outputFile = new File(this.outputPath);
            if (outputFile.exists()) {
                this.video.setHeaderId(0);
                this.video.setPath(this.outputPath);
                FileNotifier.notifyChanged(this.view.getActivity(), this.outputPath);
                AppPreferences prefs = new AppPreferences(SlideshowApplication.getAppContext());
                // The saved flag is written only the first time. The count is incremented on every
                // save, so a stored 4 becomes 5.
                PrefValue<Boolean> videoSaved = prefs.hasSavedVideo();
                if (!videoSaved.get()) {
                    videoSaved.set(true);
                }

                PrefValue<Integer> count = prefs.savedVideoCount();
                int saveCount = count.get();
                count.set(saveCount + 1);
                EditorSession.getInstance().incrementCount();
                Runnable rn = new Runnable() {
                    public void run() {
                        ToastUtils2.showToast(2131886652);
                        (new VideoChangeNotifier()).notifyChanged();
                    }
                };
                // The toast and the change notification run one second later on the main handler.
                this.handler.postDelayed(rn, 1000L);
                if (this.progressTimer != null) {
                    this.progressTimer.cancelTimer();
                }

                if (this.player.isPlaying()) {
                    this.player.pause();
                }

                // After 200 ms the task pauses again if playback restarted in the meantime. It
                // then switches the player to outputPath, shows the playing state and restarts the
                // timer.
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (PreviewPresenter.this.player.isPlaying()) {
                            PreviewPresenter.this.player.pause();
                        }

                        if (!PreviewPresenter.this.player.isPlaying()) {
                            PreviewPresenter.this.player.changePath(PreviewPresenter.this.outputPath);
                            PreviewPresenter.this.view.showPlaying();
                            PreviewPresenter.this.progressTimer.startTimer();
                        }

                    }
                }, 200L);
            } else {
                logFailure();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }

    }

    /**
     * Synchronized with showRecordDialog and dismissRecordDialog. It skips updates once the dialog
     * is gone or the activity is finishing.
     */
    private synchronized void updateRecordProgress(int progress) {
        if (this.recordDialog != null && this.recordDialog.isShowing() && !this.view.getActivity().isFinishing()) {
            this.recordDialog.setProgress(progress);
        }

    }

    /**
     * The dialog is not cancelable, so it closes only through dismissRecordDialog after the merge
     * result.
     */
    private synchronized void showRecordDialog() {
        try {
            this.recordDialog = new RecordDialog(this.view.getActivity());
            this.recordDialog.setCancelable(false);
            this.recordDialog.show();
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }

    }

    private synchronized void dismissRecordDialog() {
        try {
            if (this.recordDialog != null && this.recordDialog.isShowing() && !this.view.getActivity().isFinishing()) {
                this.recordDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }

    }

    /**
     * Called only when a merge succeeds, with success always true and the video before its path
     * changes.
     */
    public interface ResultListener {
        void onSaveResult(boolean success, Video video);
    }
}
