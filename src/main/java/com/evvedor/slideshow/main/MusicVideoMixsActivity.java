/*
 * Lets the user replace or re-cut the soundtrack of one video and save the result. The video
 * arrives in the launching Intent and plays in a preview whose time label a PeriodicTimer
 * refreshes through a main-looper Handler. At startup ffmpeg pulls the video's own audio into an
 * mp3 so the cut popup has a source. A picked track (request 10008) or a MusicHolder event copies
 * the video to a fresh output path and merges the music into that copy with AudioMergePresenter,
 * while a RecordDialog shows estimated progress. On success, onMusicMixed updates stats and
 * switches the preview to the output. Save hands the video to the preview screen, back can discard
 * the output, and non-VIP users get ads and unlock checks before cutting.
 */
package com.evvedor.slideshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.frank.ffmpeg.FFmpegCmd;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.edit.view.MusicCutPop;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.preview.player.VideoPlayer;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import java.io.File;
import java.io.Serializable;

import app.ad.InterstitialAdController;
import analytics.VideoPageEvents;
import analytics.MusicVideoEvents;
import analytics.EditPageEvents;
import app.slideshow.preview.AudioMergePresenter;
import org.greenrobot.eventbus.Subscribe;
import config.AppConfig;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import events.MusicVideoSaveEvent;
import ui.keyboard.TimeFormatter;
import holder.MusicHolder;
import holder.MusicShowEvent;
import holder.VideoListRefreshEvent;
import app.media.CrashReporter;
import app.media.MediaPaths;
import popup.PopupManager;
import app.prefs.PrefValue;
import app.selection.SelectionState;
import tracking.ClickTracker;
import app.util2.AppPreferences;
import app.util2.ErrorLogger;
import app.util2.FfmpegCommandBuilder;
import app.util2.FileNotifier;
import app.util2.FileUtils;
import app.util2.PeriodicTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * video is the item being edited; after a successful mix its path is replaced by outputPath. music
 * is the latest track handed to the mixer, and outputPath is the copy that the mixer writes into.
 */
public class MusicVideoMixsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private VideoPlayer videoPlayer;
    private ImageView playButton, coverView;

    private TextView timeText;
    private Video video;
    private Music music;
    private Handler handler;
    private PeriodicTimer progressTimer;
    private AudioMergePresenter mixer;
    private RecordDialog recordDialog;
    private String outputPath;
    private LinearLayout adContainer;
    /**
     * Set only by the MusicHolder event path. It is reported with musicSelected through
     * MusicVideoEvents.saved when the user saves.
     */
    public boolean musicCropped;
    public boolean musicSelected;//是否更换了音乐
    private Music pendingMusic;
    private boolean isCropping = false;

    /**
     * Each tick is reposted to the main-looper handler, so the player queries and the TextView
     * update run on the UI thread.
     */
    private PeriodicTimer.TickListener progressListener = new PeriodicTimer.TickListener() {
        @Override
        public void onTick() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failing player or formatter call is logged and only that one label update
                    // is skipped.
                    try {
                        int duration = videoPlayer.getDuration();
                        int position = videoPlayer.getPosition();
                        String max = TimeFormatter.formatDuration(duration);
                        String cur = TimeFormatter.formatDuration(position);
                        timeText.setText(cur + "/" + max);
                    }catch (Exception e){
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    };

    private VideoPlayer.PlaybackCallback playerCallback = new VideoPlayer.PlaybackCallback() {
        @Override
        public void onProgress(int progress) {
            LogUtils.d("videoPlayerCallback start isAdShow: "+adShowing);
            if (!AdCenterManager.getInstance().isRewardedShowing(AdRewardedType.VIDEO_RECORD_FINISH.getType()) && !adShowing) {
                progressTimer.startTimer();
            }else {
                onStop();
            }
        }

        @Override
        public void onComplete() {
            videoPlayer.resume();

        }

        @Override
        public void onError(int code) {

        }
    };

    /**
     * Holds per-merge state: mergeFinished stops the progress loop, and estimatedMillis and
     * startTime drive the estimated percentage shown in the RecordDialog.
     */
    private AudioMergePresenter.MergeListener mixListener = new AudioMergePresenter.MergeListener() {
        private boolean mergeFinished;
        private int estimatedMillis;
        private long startTime;

        @Override
        public void onStart() {
            mergeFinished = false;
            // With no music set, no progress loop is scheduled and the dialog just waits for
            // onResult.
            if(music != null) {
                // Progress is estimated against a tenth of the video duration.
                estimatedMillis = (int) (video.getDuration() * 0.1f);
                startTime = System.currentTimeMillis();
                scheduleProgressUpdate();
            }
        }

        @Override
        public void onResult(boolean success, int code) {

            // mergeFinished is set before anything else, so a progress runnable still queued on
            // the handler will not schedule another one.
            mergeFinished = true;
            // The dialog is dismissed whether or not the merge succeeded. On failure nothing else
            // happens: outputPath still names the copied file and hasMusic stays true.
            dismissRecordDialog();
            if (success) {
                // onMusicMixed touches views and the player, so it is posted to the main handler
                // instead of being run from this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMusicMixed();
                    }
                });
            }
        }

        private void scheduleProgressUpdate() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For a 30000 ms video, estimatedMillis is 3000, so 1500 ms after start this
                    // gives 50. A video shorter than 10 ms gives estimatedMillis 0. The division
                    // then yields Infinity, the cast yields Integer.MAX_VALUE, and the value is
                    // clamped to 100 below.
                    int progress = (int) (((float) (System.currentTimeMillis() - startTime) / estimatedMillis) * 100);
                    if (progress > 100) {
                        progress = 100;
                    }
                    updateRecordProgress(progress);
                    // The 100 ms loop ends at 100 percent, when the merge reports a result, when
                    // the dialog is gone, or when the activity is finishing. Reaching 100 early
                    // leaves the bar full until onResult arrives.
                    if (progress < 100 && !mergeFinished
                            && recordDialog != null && recordDialog.isShowing()
                            && !isFinishing()) {
                        scheduleProgressUpdate();
                    }
                }
            }, 100);
        }

        // The synchronized methods of this anonymous listener lock the listener object, so
        // updating and dismissing the dialog cannot interleave with each other.
        private synchronized void updateRecordProgress(int progress) {
            if (recordDialog != null && recordDialog.isShowing()
                    && !isFinishing()) {
                recordDialog.setProgress(progress);
            }
        }

        // Exceptions from dismissing, for example after the window is gone, are logged and not
        // rethrown.
        private synchronized void dismissRecordDialog() {
            try {
                if (recordDialog != null && recordDialog.isShowing()
                        && !isFinishing()) {
                    recordDialog.dismiss();
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }
        }
    };

    /**
     * Read by onProgress. While it is true, progress ticks pause the preview instead of starting
     * the timer.
     */
    public boolean adShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_mixer);
        // The registration lets the two @Subscribe methods below receive MusicHolder and
        // MusicShowEvent on the main thread.
        EventBus.getDefault().register(this);
        coverView = findViewById(R.id.video_cover);
        timeText = findViewById(R.id.tv_music_time);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);
        findViewById(R.id.btn_save_mix).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tvChooseMusic = findViewById(R.id.tv_choose_music_mixs);
        tvChooseMusic.setOnClickListener(this);

        TextView tvCutLocalMusic = findViewById(R.id.tv_cut_loacl_music_mixs);
        tvCutLocalMusic.setOnClickListener(this);

        video = getIntent().getParcelableExtra("video");

        PlayView playView = findViewById(R.id.toolbox_mixmusic_toolbox);
        videoPlayer = new VideoPlayer(playView, video.getPath());
        videoPlayer.setCallback(playerCallback);
        mixer = new AudioMergePresenter(mixListener);
        handler = new Handler(Looper.getMainLooper());
        progressTimer = new PeriodicTimer();
        progressTimer.setListener(progressListener);
        adContainer = findViewById(R.id.llContent);
        // Runs last because it needs timeText and video, which are set above.
        initMusicAndAd();
    }

    private void initMusicAndAd() {

        // The label starts as "00:00/" plus the formatted total duration, before any tick arrives.
        String max = TimeFormatter.formatDuration(video.getDuration());
        timeText.setText("00:00/" + max);

        // On the first pass pendingMusic is null, so ffmpeg extracts the video's audio into an
        // mp3. Its path becomes AppConfig.musicPath only on success.
        if (pendingMusic == null) {
            cropMusicAudio(video);
        } else {
            AppConfig.musicPath = pendingMusic.getPath();
        }

        // vipStatus must be non-null here, since equals is called on it. Only the exact value "yes"
        // skips the ads.
        if (!AppConfig.vipStatus.equals("yes")) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSICVIDEO_MAIN.getType(), adContainer);

            loadMainAd();
        }
    }

    /**
     * Fills and loads the REPLACE_MUSIC rewarded slot only when nothing is cached for it, so
     * repeated picks do not issue duplicate requests.
     */
    private void requestReplaceMusicReward() {

        boolean isLoaded = AdCenterManager.getInstance().isRewardedSpfourCached(AdRewardedType.REPLACE_MUSIC.getType());
        if (!isLoaded) {

            AdCenterManager.getInstance().fillRewardedSpfourList(AdRewardedType.REPLACE_MUSIC.getType());
            AdCenterManager.getInstance().loadRewardedSpfourAdPosition(AdRewardedType.REPLACE_MUSIC.getType());
        }
    }

    /**
     * Installs the shared independent rewarded listener, of which only the closed event does
     * anything: it notifies InterstitialAdController. onDestroy clears this listener.
     */
    private void loadMainAd() {
        AdCenterManager.getInstance().setRewardedIndependListener(new AdCenterManager.RewardedIndependListener() {
            @Override
            public void onRewardedLoaded(AdEntity adEntity) {

            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedFailed(int errorCode) {

            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedClosed() {
                InterstitialAdController.getInstance().notifyAction();
            }

            @Override
            public void onRewardedDismissed() {

            }
        });

        // The MUSICVIDEO_RECORD_FINISH rewarded ad is requested only if it is not already cached.
        if (!AdCenterManager.getInstance().isRewardedIndependCached(AdRewardedType.MUSICVIDEO_RECORD_FINISH.getType())) {

            AdCenterManager.getInstance().fillRewardedIndependList(AdRewardedType.MUSICVIDEO_RECORD_FINISH.getType());
            AdCenterManager.getInstance().loadRewardedIndependAdPosition(AdRewardedType.MUSICVIDEO_RECORD_FINISH.getType());
        }
    }

    /**
     * The icon shows the next action: play while paused, pause while playing. Pausing does not
     * cancel progressTimer, so ticks keep writing the paused position.
     */
    private void togglePlay() {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            playButton.setImageResource(R.drawable.ic_pause);
            videoPlayer.playIfReady();
            progressTimer.startTimer();
        }
    }

    private void onMusicMixed() {
        // Nothing happens unless the merged file exists at outputPath.
        if (new File(outputPath).exists()) {
            // A header id of 0 reports the result as "mvm" and any other value as "local". The id
            // is then zeroed, so a later mix of this video reports "mvm".
            if (video.getHeaderId() == 0) {
                VideoPageEvents.newVideoResult("music", "mvm", true, "", VideoPageEvents.enabled);
            } else {
                VideoPageEvents.newVideoResult("music", "local", true, "", VideoPageEvents.enabled);
            }
            video.setHeaderId(0);
            video.setPath(outputPath);
            // Scanning makes the new file visible to the media store.
            FileNotifier.scan(this, outputPath);
            AppPreferences prefs = new AppPreferences(SlideshowApplication.getAppContext());
            PrefValue videoSaved = prefs.getFlagPref();
            // The preference values must be a Boolean and an Integer: the casts and unboxing here
            // throw on other types or null. The flag is set once and the counter rises by one per
            // successful mix.
            if ((Boolean) videoSaved.get() == false) {
                videoSaved.set(true);
            }
            PrefValue savedCount = prefs.getCounterPref();
            int counter = (Integer) savedCount.get();
            savedCount.set(counter + 1);
            // The video list refresh is delayed by 1000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new VideoListRefreshEvent().refresh();
                }
            }, 1000);
            // The timer is cancelled and the player paused first. About 10 ms later the player is
            // pointed at outputPath and the timer restarted, but only if nothing started playing
            // in between.
            if (progressTimer != null) {
                progressTimer.cancelTimer();
            }
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                playButton.setImageResource(R.drawable.ic_play);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoPlayer.isPlaying()) {
                        videoPlayer.setVideoPath(outputPath);
                        playButton.setImageResource(R.drawable.ic_pause);
                        progressTimer.startTimer();
                    }
                }
            }, 10);
            // Mirrors the decrement in the request-code 1 branch of onActivityResult.
            SelectionState.getInstance().incrementCount();
        }
    }

    /**
     * Each call builds a new dialog and replaces the field. Making it non-cancelable keeps back
     * from closing it during a merge. If show throws, the error is logged and the isShowing checks
     * elsewhere skip the dialog.
     */
    private synchronized void showRecordDialog() {
        try {
            recordDialog = new RecordDialog(this);
            recordDialog.setCancelable(false);
            recordDialog.show();
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    private BasePopupView popupView;

    private void showMusicCutPop() {
        // musicPath is only set when an ffmpeg extraction succeeds or a music is picked. Until
        // then this opens nothing.
        if (TextUtils.isEmpty(AppConfig.musicPath)) {
            return;
        }
        String from = "default";
        // The popup ignores outside taps and back presses and is dark with no shadow. MusicCutPop
        // receives "music_video" and the "default" source.
        popupView = new PopupManager.PopupBuilder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(false)
                .dismissOnBackPressed(false)
                .isDarkTheme(true)
                .asCustom(new MusicCutPop(this, "music_video", from))
                .show();

        // Calls the activity's own onStop to pause the preview behind the popup.
        onStop();
    }

    /**
     * VIP opens the cut popup directly. A non-VIP user outside the VIP-pro country check goes to
     * the VIP page. Otherwise the popup opens when the unlock dialog is not due or was shown
     * recently. If it is due and no reward ad is ready, the VIP page opens and the ad is
     * preloaded. Failing all of that, a VipRemindDialog offers joining or watching an ad.
     */
    public void checkMusicUnlock(){
        if (AppConfig.vipStatus.equals("yes")) {

            showMusicCutPop();
        }else {

            if (!InterstitialAdController.getInstance().isVipProCountry()) {     //解锁应用

                openVipPage();
            } else {        //解锁功能

                if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_MUSICVIDEO_MIXS.getType())) {
                    showMusicCutPop();
                } else {
                    if (InterstitialAdController.getInstance().isRecentlyShown()) {

                        showMusicCutPop();
                    } else {
                        if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {

                            openVipPage();
                            InterstitialAdController.getInstance().preloadVipRemind();
                        } else {

                            VipRemindDialog dialog = new VipRemindDialog(MusicVideoMixsActivity.this,"JoinPro");
                            dialog.setActionListener(new VipRemindDialog.ActionListener() {
                                @Override
                                public void onAction(VipRemindDialog dialog, String from) {

                                    // Starts VipActivity with the source string supplied by the
                                    // dialog.
                                    VipActivity.start(MusicVideoMixsActivity.this,from);
                                    dialog.dismiss();
                                }
                            })
                                    .setVipListener(new VipRemindDialog.VipListener() {
                                        @Override
                                        public void onVipRequired(VipRemindDialog dialog) {

                                            // The video's audio is extracted again before the
                                            // unlock ad, so musicPath is set when the popup
                                            // opens.
                                            cropMusicAudio(video);
                                            // Both ad calls get callbacks that behave the same. A
                                            // reward opens the cut popup, records the dialog as
                                            // shown for TYPE_MUSICVIDEO_MIXS, which feeds the
                                            // isVipAdDialogDue check next time, and closes the
                                            // dialog. A cancel only closes the dialog.
                                            InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                                                @Override
                                                public void onReward() {

                                                    showMusicCutPop();
                                                    InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_MUSICVIDEO_MIXS.getType());
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancel() {

                                                    dialog.dismiss();
                                                }
                                            });
                                            InterstitialAdController.getInstance().showVipAd(MusicVideoMixsActivity.this, new InterstitialAdController.VipAdCallback() {
                                                @Override
                                                public void onReward() {

                                                    showMusicCutPop();
                                                    InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_MUSICVIDEO_MIXS.getType());
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancel() {

                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .show();
                        }

                    }
                }
            }
        }
    }
    private void openVipPage() {

        // The VIP page is opened with "PreviewLocalMusicCut" as its source.
        VipActivity.start(this,"PreviewLocalMusicCut");
    }

    /**
     * Pauses the preview, then opens the music picker with request code 10008, which
     * onActivityResult matches. It also makes sure a REPLACE_MUSIC rewarded ad is loading.
     */
    private void chooseMusic() {
        onStop();
        MusicCategoryActivity.start(this, 10008);
        VideoPageEvents.clickAddMusic();
        requestReplaceMusicReward();
    }

    /**
     * 裁剪手机音乐
     */
    private void cutLocalMusic() {
        // For VIP with an empty musicPath, no popup opens. Non-VIP goes through the unlock
        // checks.
        if (AppConfig.vipStatus.equals("yes")) {

            if (!TextUtils.isEmpty(AppConfig.musicPath)) {

                // Builds the same popup as showMusicCutPop but without the trailing onStop; the
                // click handler has already paused the preview.
                com.lxj.xpopup.XPopup.Builder builder = new PopupManager.PopupBuilder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .hasShadowBg(false)
                        .dismissOnBackPressed(false)
                        .isDarkTheme(true);

                //裁剪音乐
                popupView = builder.asCustom(new MusicCutPop(this,"music_video","default")).show();
            } else {

                LogUtils.i("Constants.MUSIC_PATH       000000" + AppConfig.musicPath);
            }
        } else {
            LogUtils.i("Constants.MUSIC_PATH     1111  " + AppConfig.musicPath);
            checkMusicUnlock();
        }
    }

    private void cropMusicAudio(Video video) {
        isCropping = true;
        // Prefers the app-specific external "crop_local_mp3" folder and falls back to the same
        // folder name under internal files when external storage gives null.
        File cacheDir = getExternalFilesDir("crop_local_mp3");
        if (cacheDir == null) {
            cacheDir = new File(getFilesDir().getAbsolutePath() + "/" + "crop_local_mp3");
        }
        File dir = new File(cacheDir.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // The timestamp name gives each extraction its own file. On failure musicPath keeps
            // its previous value.
            File outfile = new File(dir, System.currentTimeMillis() + ".mp3");

            FFmpegCmd.execute(FfmpegCommandBuilder.buildCommand(video.getPath(), outfile.getAbsolutePath()), new FFmpegCmd.FFmpegCmdListener() {
                @Override
                public void onSuccess(int millis) {

                    LogUtils.i("裁剪完成：" + millis);

                    AppConfig.musicPath = outfile.getAbsolutePath();
                    LogUtils.i("裁剪完成       " + outfile.getAbsolutePath());

                }
            });
        } catch (Exception e) {

            // Exceptions thrown while building or starting the command are reported and not
            // rethrown.
            CrashReporter.reportError(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 10008: {
                    // data is assumed non-null with RESULT_OK. An extra that is missing or is not
                    // a Music is ignored.
                    Serializable musicSerializable = data.getSerializableExtra("SELECTED_MUSIC");
                    if (musicSerializable != null) {
                        if (musicSerializable instanceof Music) {
                            final Music picked = (Music) musicSerializable;
                            music = picked;
                            pendingMusic = picked;
                            // musicPath follows the picked track, so a later cut popup works on it
                            // instead of the extracted audio.
                            AppConfig.musicPath = pendingMusic.getPath();
                            showRecordDialog();
                            hasMusic = true;
                            // Each pick gets a new output path. The original video is copied there
                            // and the music is merged into the copy, leaving the source file
                            // alone.
                            outputPath = MediaPaths.getOutputVideoPath();
                            FileUtils.copyFile(video.getPath(), outputPath);
                            // The track's path is preferred, and its file path is used when the
                            // path is empty.
                            String musicPath = music.getPath();
                            if (TextUtils.isEmpty(musicPath)) {
                                musicPath = music.getFilePath();
                            }
                            mixer.mergeAsync(outputPath, musicPath);

                            musicSelected = true;
                        }
                    }
                    break;
                }
                // Result code 1 is handled as deletion of the video: rescan, refresh the list,
                // finish, log the "mvm" or "local" tag, and decrement the selection count.
                case 1: {
                    FileNotifier.scan(this, video.getPath());
                    new VideoListRefreshEvent().refresh();

                    finish();
                    if (video.getHeaderId() == 0) {
                        VideoPageEvents.deleteVideo("mvm");
                    } else {
                        VideoPageEvents.deleteVideo("local");
                    }
                    SelectionState.getInstance().decrementCount();
                    break;
                }
            }
        }
    }

    /**
     * Set when any mix starts and never cleared in this class. It decides whether back asks for
     * confirmation.
     */
    private boolean hasMusic;

    @Override
    public void onBackPressed() {

        if (hasMusic) {
            // Confirming leaves the screen and deletes outputPath, discarding the mixed copy. The
            // cancel action is null, so dismissing keeps the user editing.
            new PopupManager.PopupBuilder(this).asConfirm(null, getResources().getString(R.string.exit_edit),
                    getResources().getString(R.string.continue_edit), getResources().getString(R.string.exit), new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            MusicVideoMixsActivity.super.onBackPressed();
                            com.blankj.utilcode.util.FileUtils.delete(outputPath);
                        }
                    }, null, false).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        ClickTracker.track(view);
        switch (view.getId()) {
            case R.id.play:
                togglePlay();
                break;
            case R.id.btn_save_mix:
                // The player is paused and released before leaving the screen.
                videoPlayer.pause();
                videoPlayer.release();
                ToastUtils.showShort(getResources().getString(R.string.tv_mix_success));
                MusicVideoSaveEvent mixSaveEvent = new MusicVideoSaveEvent();
                mixSaveEvent.post();

                // onMusicMixed already sets this path on success; here it is also applied when a
                // merge started but never reported success.
                if (outputPath != null && !outputPath.isEmpty()) {

                    video.setPath(outputPath);
                }

                // The preview screen receives the video, by then pointing at the mixed file if one
                // was made, and this screen finishes.
                VideoPreviewActivity.startPreview(this, video, null, false, 4);
                MusicVideoEvents.saved(musicSelected, musicCropped);
                SelectionState.getInstance().setChanged(true);
                finish();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_choose_music_mixs:
                chooseMusic();
                MusicVideoEvents.clickAddMusic();
                break;
            case R.id.tv_cut_loacl_music_mixs:      //裁剪本地音乐
                    // Pauses the preview before any popup, dialog or VIP page opens.
                    onStop();
                    cutLocalMusic();

                EditPageEvents.previewCutMusic();
                MusicVideoEvents.clickCutMusic();
                break;
        }
    }

    /**
     * 裁剪线上音乐
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropPreviewMusicEvent(MusicHolder cropEvent) {
        // This follows the same steps as the picker result but sets musicCropped, and it leaves
        // pendingMusic and musicPath unchanged.
        music = cropEvent.getMusic();
        // Uses the same copy-then-merge steps as the picker result, with the result delivered to
        // mixListener.
        showRecordDialog();
        hasMusic = true;
        outputPath = MediaPaths.getOutputVideoPath();
        FileUtils.copyFile(video.getPath(), outputPath);
        String musicPath = music.getPath();
        if (TextUtils.isEmpty(musicPath)) {
            musicPath = music.getFilePath();
        }
        mixer.mergeAsync(outputPath, musicPath);
        musicCropped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicShowEvent(MusicShowEvent event) {
        // Pauses only; the progress timer keeps running.
        videoPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    protected void onResume() {
        super.onResume();

        videoPlayer.resume();
        playButton.setImageResource(R.drawable.ic_pause);
        MediaPaths.setSecondaryIcon(coverView);
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressTimer != null) {
            progressTimer.cancelTimer();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.MUSICVIDEO_MAIN.getType());
        AdCenterManager.getInstance().clearRewardedIndependListener();
    }
}
