/*
 * Shows a bottom popup that loops the track at AppConfig.musicPath, lets the user pick a percent
 * range on a RangeSeekBar, and trims that range to a new file with FFmpeg. onCreate wires the
 * views, the MediaPlayer and the ad. Once the player is prepared, updateProgress polls the
 * position every 500 ms, keeps playback inside startPercent..endPercent and moves the
 * FixedMusicBar. Each committed range change writes a fresh cut file into the crop_mp3 folder, and
 * the cut button posts that file as a music event chosen by type, then dismisses. The prepared
 * flag guards every pause or stop, and onDismiss ends the polling and releases the player.
 */
package com.evvedor.slideshow.edit.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import analytics.EditPageEvents;
import analytics.VideoPageEvents;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.frank.ffmpeg.FFmpegCmd;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.music.bean.Music;
import com.oze.music.musicbar.FixedMusicBar;
import com.oze.music.musicbar.MusicBar;
import com.vt.lib.adcenter.AdCenterManager;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerFragment;

import java.io.File;
import java.io.IOException;

import config.AppConfig;
import data.EditDataHolder;

import holder.MusicDismissEvent;
import holder.MusicShowEvent;
import holder.MusicHolder;
import holder.SelectedMusicStateHolder;

import app.util2.AppPrefs;
import app.util2.FfmpegCommandBuilder;

import config.VideoConfig;

/**
 * Acts as its own listener for the player, the seek bar, the progress animator and clicks, and for
 * app background changes through the utilcode listener registered in onCreate.
 */
public class MusicCutPop extends BottomPopupView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, ValueAnimator.AnimatorUpdateListener,

        RangeSeekBar.OnRangeChangedListener, View.OnClickListener,
        Utils.OnAppStatusChangedListener {
    private ImageView closeButton;
    private ImageView playButton;
    /**
     * Length of the selected range in ms. It is set by the trim handler, reported with the save
     * analytics, and stays 0 until the range first changes.
     */
    public int cutDurationMs;
    private ImageView cutButton;
    private RangeSeekBar rangeSeekBar;
    /**
     * Shown while FFmpeg trims. It is built so back press does not dismiss it, and it closes only
     * in onSuccess.
     */
    LoadingPopupView loadingPopup;
    private FixedMusicBar musicBar;
    /**
     * Last animator started by animateProgress. onAnimationUpdate cancels it while dragging is
     * true.
     */
    ValueAnimator animator;
    private View selectionView;
    boolean dragging = false;
    /**
     * Folder for trimmed files. It is created in initRangeSeekBar before any trim can run.
     */
    private File cropDir;
    /**
     * Carries the updateProgress loop. onDismiss removes every callback on it.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private float startSeconds;
    private String pageName;
    /**
     * Latest trimmed file. It is null until the first range change, and in that case the cut
     * button only dismisses.
     */
    private File outputFile;
    /**
     * Starts true because onPrepared starts playback without any tap.
     */
    private boolean playing = true;
    private LinearLayout adContainer;
    private boolean cutSuccess = false;
    /**
     * Last bounds seen by the trim handler, so the begin and end analytics fire only for a bound
     * that moved.
     */
    float lastMin = 0, lastMax = 0;
    /**
     * Chooses which event the cut button posts: edit_music, preview_music or music_video. Any
     * other value posts nothing.
     */
    public String type = "";
    public Activity activity;
    /**
     * Set only in onPrepared. Pausing is only valid on a prepared player, so onBackground checks
     * this first.
     */
    boolean prepared;


    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public MusicCutPop(@NonNull Context context , String type ,String pageName) {
        super(context);
        activity = (Activity) context;
        this.type = type;
        this.pageName = pageName;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);
        playButton = (ImageView) findViewById(R.id.playOrPause);
        selectionView = findViewById(R.id.selectionView);
        closeButton = (ImageView) findViewById(R.id.cut_close);
        closeButton.setOnClickListener(this);
        cutButton = (ImageView) findViewById(R.id.cut);
        cutButton.setOnClickListener(this);
        initRangeSeekBar();
        initPlayer();
        // Replaces the plain cutButton listener set above with a debounced one, so cut taps no
        // longer reach onClick.
        initClickListeners();
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
        loadingPopup = new com.lxj.xpopup.XPopup.Builder(getContext()).dismissOnBackPressed(false).asLoading();
        initAd();
    }

    private void initClickListeners() {
        playButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                if (!prepared) {
                    return;
                }
                // playing mirrors the player state, so the icon shows the action the next tap will
                // take.
                if (playing) {
                    mediaPlayer.pause();
                    musicBar.stopAutoProgress();
                    playButton.setImageResource(R.mipmap.image_edit_music_preview);
                } else {
                    mediaPlayer.start();
                    musicBar.startAutoProgress();
                    playButton.setImageResource(R.mipmap.image_edit_music_pause);
                }
                playing = !playing;
            }
        });
        cutButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {

            @Override
            public void onDebouncingClick(View v) {
                // Playback stops first. The trimmed file is posted only if it exists and is
                // non-empty, and dismiss() is called whether or not anything was posted.
                if (prepared) {
                    // Stop is only valid on a prepared player, hence the guard.
                    mediaPlayer.stop();
                }
                if (outputFile != null && outputFile.exists() && outputFile.length() > 0) {

                    // edit_music posts the file as a favorite selection. The other two types both
                    // post a MusicHolder and differ only in their analytics call.
                    if (type.equals("edit_music")) {
                        SelectedMusicStateHolder selectedMusicStateHolder = new SelectedMusicStateHolder();
                        Music music = new Music();
                        music.setPath(outputFile.getAbsolutePath());
                        selectedMusicStateHolder.setMusic(music);
                        selectedMusicStateHolder.setFavorite(true);
                        selectedMusicStateHolder.post();
                        EditPageEvents.cutClickSave(cutDurationMs,pageName);
                    }else  if (type.equals("preview_music")) {
                        MusicHolder musicHolder =new MusicHolder();
                        Music music = new Music();
                        music.setPath(outputFile.getAbsolutePath());
                        musicHolder.setMusic(music);
                        musicHolder.post();
                        EditPageEvents.previewCutClickSave(cutDurationMs, EditDataHolder.musicSource);

                    }
                    else  if (type.equals("music_video")) {
                        MusicHolder musicHolder = new MusicHolder();
                        Music music = new Music();
                        music.setPath(outputFile.getAbsolutePath());
                        musicHolder.setMusic(music);
                        musicHolder.post();
                        EditPageEvents.musicVideoCutSave(cutDurationMs, EditDataHolder.musicSource);

                    }


                }
                                dismiss();
            }
        });
        // Non-VIP users log the limit event once, when the popup is created.
        if (AppConfig.vipStatus.equals("no")) {
            EditPageEvents.limit("cut");
        }
    }

    private void initAd() {
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        boolean isVip = AppPrefs.getInstance().isVip();
        // VIP users skip the ad load entirely, and the container keeps its layout state.
        if (isVip) {
            return;
        }
        // The container's visibility follows the ad result: shown when the native layout loads,
        // gone when it fails.
        AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.MIX_CUT_MUSIC.getType(), adContainer, new AdCenterManager.NativeLayoutListener() {
            @Override
            public void onNativeLayoutLoaded(LinearLayout canvasLayout) {
                adContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onNativeLayoutFailed(LinearLayout canvasLayout) {
                adContainer.setVisibility(GONE);
            }
        });

    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            // With an empty path no source or listeners are set, so onPrepared never runs and
            // prepared stays false. The play button then does nothing, and the cut button only
            // dismisses.
            if (!TextUtils.isEmpty(AppConfig.musicPath)) {
                mediaPlayer.setDataSource(AppConfig.musicPath);
                // Preparation is asynchronous. The player may only be started, paused or stopped
                // after onPrepared sets prepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        musicBar = (FixedMusicBar) findViewById(R.id.music);
        musicBar.setAnimationChangeListener(animationListener);
        musicBar.setProgressChangeListener(progressListener);
        LogUtils.i("max      " + AppConfig.totalDuration);
        LogUtils.i("MUSIC_PATH      " + AppConfig.musicPath);
        musicBar.stopAutoProgress();
        musicBar.setBarWidth(6);
        musicBar.setSpaceBetweenBar(8);
        musicBar.setBackgroundBarPrimeColor(getResources().getColor(R.color.colorUnselectedPrime));
        musicBar.setLoadedBarPrimeColor(getResources().getColor(R.color.colorSelectedPrime));

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                // Loads the bar with the real duration, starts playback, then starts the 500 ms
                // polling loop.
                musicBar.loadFrom(AppConfig.musicPath, mediaPlayer.getDuration());
                mediaPlayer.start();
                updateProgress();
            }
        });
    }

    private void initRangeSeekBar() {

        // The folder lives under the app's external files directory and is made only when missing.
        cropDir = new File(getContext().getExternalFilesDir("crop_mp3").toString());
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
        // Both seek bar values are percentages of the track, from 0 to 100.
        rangeSeekBar.setRange(0, 100);
        rangeSeekBar.setOnRangeChangedListener(this);

    }

    //按当前进度的速率播放到终点所剩馀的时间
    private void animateProgress(float speedInPercentageEachMilliseconds, int current, int end) {
        // Duration is distance divided by speed. Example: speed 1, current 3000, end 10000 gives
        // 7000 ms. When current is at or past end, the duration is not positive and no animator
        // starts.
        int duration = (int) ((end - current) / (speedInPercentageEachMilliseconds));

        if (duration > 0) {
            animator = ValueAnimator.ofInt(current, end).setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_music_cut;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        //预览界面 裁剪界面返回
        handler.removeCallbacksAndMessages(null);
        if (prepared) {
            mediaPlayer.stop();
        }
        // Release runs whether or not the player was prepared. Stop runs only for a prepared one.
        mediaPlayer.release();
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
        EditPageEvents.cutClickBack();
        // Pairs with the MusicShowEvent posted from onShow.
        new MusicDismissEvent().post();

    }



    @Override
    protected void onShow() {
        super.onShow();
        new MusicShowEvent().post();

    }

    @Override
    public void onForeground(Activity activity) {


    }

    @Override
    public void onBackground(Activity activity) {
        try {
            // Only a prepared, playing player is paused. playing becomes false so the next tap on
            // play resumes it.
            if (mediaPlayer != null && prepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    musicBar.stopAutoProgress();
                    playButton.setImageResource(R.mipmap.image_edit_music_preview);
                    playing = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    float startPercent = 0;
    float endPercent = 100;

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, RangeSeekBar.SeekBarThumb thumb, int thumbIndex, float min, float max) {
        // These bounds drive the loop in updateProgress and onCompletion.
        startPercent = min;
        endPercent = max;

        // Percent is mapped to pixels of this popup's measured width. Example: width 1000, min 20,
        // max 70 gives a left margin of 200 and a right margin of 300.
        int viewStart = (int) (min / 100 * getMeasuredWidth());
        int viewEnd = (int) ((100 - max) / 100 * getMeasuredWidth());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectionView.getLayoutParams();
        layoutParams.leftMargin = viewStart;
        layoutParams.rightMargin = viewEnd;
        selectionView.setLayoutParams(layoutParams);
        LogUtils.i("RangeSeekBar   viewStart    " + viewStart + "      max    " + max);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Cancels the running progress animation on the first frame after a user drag sets
        // dragging.
        if (dragging) {
            valueAnimator.cancel();
        }

    }

    @Override
    public void onClick(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.cut_close) {
            // Dismissing runs onDismiss, which stops playback and releases the player.
            dismiss();

        }

    }


    @Override
    public void onRangeChanged(RangeSeekBar bar, float min, float max) {
        // Compares against the last seen bounds so only the moved thumb triggers its analytics
        // event.
        if (lastMin != min) {
            EditPageEvents.cutSetBegin();
            VideoPageEvents.enabled = true;
            lastMin = min;
        }
        if (lastMax != max) {
            EditPageEvents.cutSetEnd();
            VideoPageEvents.enabled = true;
            lastMax = max;
        }

        LogUtils.i("RangeSeekBar   min    " + min + "      max    " + max);
        // Example: duration 200000 ms, min 10 and max 40 give cropTotalSec 60, cutDurationMs 60000
        // and startSeconds 20. Playback then seeks to 20000 and FFmpeg cuts 60 s starting at 20 s.
        float cropTotalSec = (max - min) / 100 * (float) mediaPlayer.getDuration() / 1000f;
        cutDurationMs = (int) (cropTotalSec * 1000);
        startSeconds = min / 100 * (float) mediaPlayer.getDuration() / 1000f;
        // The loading popup and the disabled seek bar block further changes until FFmpeg reports
        // success.
        loadingPopup.show();
        mediaPlayer.seekTo((int) (startSeconds * 1000));
        LogUtils.i("RangeSeekBar   start    " + startSeconds + "      interval    " + cropTotalSec);
        try {
            rangeSeekBar.setEnabled(false);
            FileUtils.createOrExistsDir(cropDir);
            // Deletes the previous cut before naming a new one, so repeated range changes do not
            // pile up files from this popup.
            if (outputFile != null) {
                outputFile.delete();
            }
            // Named by the current time in ms, keeping the input file's extension.
            outputFile = new File(cropDir, System.currentTimeMillis() + "." + FileUtils.getFileExtension(AppConfig.musicPath));
            // Start and length are passed in seconds.
            String[] cmd = FfmpegCommandBuilder.buildTrimCommand(AppConfig.musicPath, startSeconds, cropTotalSec, outputFile.getAbsolutePath());
            LogUtils.i("input file    " + AppConfig.musicPath + "      save    " + outputFile.getAbsolutePath());
            LogUtils.i("cmd : " + GsonUtils.toJson(cmd));
            FFmpegCmd.execute(cmd, new FFmpegCmd.FFmpegCmdListener() {
                @Override
                public void onSuccess(int code) {
                    // Marks in VideoConfig that a crop exists, then re-enables the seek bar and
                    // closes the loading popup.
                    cutSuccess = true;
                    VideoConfig.getInstance().setHasCrop(cutSuccess);
                    LogUtils.i("裁剪完成：" + code);
                    rangeSeekBar.setEnabled(true);
                    loadingPopup.smartDismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reschedules itself every 500 ms until onDismiss() clears it. Example: duration 200000 and
     * endPercent 40 give an end of 80000. With that tick, playback can pass the end by up to about
     * half a second before it jumps back.
     */
    private void updateProgress() {
        int end = (int) (endPercent / 100 * mediaPlayer.getDuration());
        if (mediaPlayer.getCurrentPosition() >= end) {
            // Only the end bound is enforced here. A position before startPercent, for example
            // after a drag on the music bar, plays on until it reaches the end.
            mediaPlayer.seekTo((int) (startPercent / 100 * mediaPlayer.getDuration()));
        }
        musicBar.setProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        }, 500);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // When the track ends, playback restarts and seeks to the range start, so a range ending
        // at 100 still loops.
        player.start();
        player.seekTo((int) (startPercent / 100 * player.getDuration()));
    }

    /**
     * Returning true consumes the error, so MediaPlayer does not call onCompletion after it.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return true;
    }

    /**
     * Only logs the bar's show and hide animation stages.
     */
    MusicBar.OnMusicBarAnimationChangeListener animationListener = new MusicBar.OnMusicBarAnimationChangeListener() {
        @Override
        public void onShowAnimationStart() {
            Log.i(StickerFragment.TAG, "onShowAnimationStart");
        }

        @Override
        public void onHideAnimationEnd() {
            Log.i(StickerFragment.TAG, "onHideAnimationEnd");
        }

        @Override
        public void onShowAnimationEnd() {
            Log.i(StickerFragment.TAG, "onShowAnimationEnd");
        }

        @Override
        public void onHideAnimationStart() {
            Log.i(StickerFragment.TAG, "onHideAnimationStart");
        }
    };

    MusicBar.OnMusicBarProgressChangeListener progressListener = new MusicBar.OnMusicBarProgressChangeListener() {
        @Override
        public void onProgressChanged(MusicBar musicBar, int progress, boolean fromUser) {

            Log.i(StickerFragment.TAG, "onProgressChanged");
            // A user-driven change sets dragging, which cancels any running progress animator on
            // its next frame.
            if (fromUser) { // true when dragging from user
                dragging = true;
            }
        }

        @Override
        public void onStartTrackingTouch(MusicBar musicBar) {
            Log.i(StickerFragment.TAG, "onStartTrackingTouch");
            dragging = false;
        }

        @Override
        public void onStopTrackingTouch(final MusicBar musicBar) {
            Log.i(StickerFragment.TAG, "onStopTrackingTouch");
            dragging = false;
            // At one unit per ms the animator lasts exactly the remaining ms of the track. The
            // player is then moved to the bar position.
            animateProgress(1f, musicBar.getPosition(), mediaPlayer.getDuration());
            mediaPlayer.seekTo(musicBar.getPosition());
        }
    };

    boolean unusedFlag =false;


}
