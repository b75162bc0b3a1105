/*
 * Records the preview into a video file. startRecord hands the view's CanvasProcessors to an
 * OverlayFrameTimeline, adds SVGA, text, emoticon, GIF and frame-image overlays with their time
 * ranges, and starts a square VideoRecorder. recorderListener shows a RecordDialog with progress
 * and then either finishes directly or, when selectedMusic has a path, hands off to
 * AudioMergePresenter, whose mergeListener fills the last part of the bar. Success updates
 * preferences and opens VideoPreviewActivity, and failure shows a toast, cleans up and reports the
 * cause. Music and frame path must be set before startRecord, and release must undo the
 * constructor's EventBus registration.
 */
package app.slideshow.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.record.frame.recorder.FrameRecorder;
import com.evvedor.slideshow.record.frame.recorder.VideoRecorder;
import com.evvedor.slideshow.video.bean.Video;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import adevent.AdHideEvent;
import adevent.AdShowEvent;
import app.media.AssetBitmapCache;
import app.media.GlideBitmapLoader;
import app.media.MediaPaths;
import app.prefs.PrefValue;
import app.selection.SelectionState;
import app.slideshow.bitmap.FitBitmapLoader;
import app.util2.AppPrefs;
import app.util2.AppPreferences;
import app.util2.ErrorLogger;
import app.util2.FileNotifier;
import app.util2.Log2;
import app.util2.ToastUtils2;
import config.AppConfig;
import source.StickerCollection;
import source.SvgaOverlay;
import config.VideoConfig;
import org.greenrobot.eventbus.Subscribe;
import frame.timeline.OverlayFrameTimeline;
import holder.EmptyHolderG;
import overlay.PlaceholderRenderer;
import overlay.RectBitmapRenderer;
import overlay.RotatedBitmapRenderer;
import overlay.ScaledBitmapRenderer;
import overlay.TextRenderer;
import processor.CanvasProcessor;
import recording.RecordCleaner;
import vipevent.VipRecordFinishEvent;

/**
 * 录制流程
 * 1 开始录制
 * 2 音频合并
 * 3 打开预览页面
 */
public class VideoRecordPresenter {
    /**
     * Supplies the activity, processors and sticker lists; its activity is checked with
     * isFinishing before each dialog change.
     */
    private RecordView view;
    private AssetBitmapCache imageCache;
    private RecordDialog recordDialog;
    private String videoPath;
    private AudioMergePresenter audioMerger;

    /**
     * Set by callers; startRecord passes it to VideoConfig.setMusicPath only when an SVGA entity
     * is given.
     */
    public String statsKey;
    private StickerCollection stickerCollection;
    private String frameImagePath;
    private VideoRecorder recorder;
    private Music previewMusic;
    private Music selectedMusic;
    private Handler mainHandler;
    private boolean finished = false;
    /**
     * Timeline length in ms from the last startRecord; used for overlay end times and for the
     * merge time estimate.
     */
    private int videoDuration;

    private SvgaOverlay svgaEntity;


    public VideoRecordPresenter(RecordView view) {
        this.view = view;

        // Registered at once, so release must be called to unregister.
        EventBus.getDefault().register(this);

        // 8% of the maximum heap; a maxMemory of 268,435,456 gives 21,474,836.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.08f);
        imageCache = new AssetBitmapCache(cacheSize);
        audioMerger = new AudioMergePresenter(mergeListener);
        mainHandler = new Handler(Looper.getMainLooper());
        stickerCollection = new StickerCollection();

        initAds();
    }


    /**
     * Turns recorder frames into a percentage. With music selected, recording fills only 0 to 80
     * and the merge ticker fills 80 to 100. Now 30 of total 60 gives 50, scaled to 40; the
     * compound assignment truncates, so 99 becomes 79. A total of 0 makes the float division
     * Infinity, clamped to 100, or NaN for 0/0, which casts to 0.
     */
    private synchronized void onRecordProgress(int now, int total) {


        int progress = (int) (now / (float) total * 100);

        if (progress > 100) {
            progress = 100;
        }
        if (selectedMusic != null) {
            progress *= 0.8f;
        }

        try {
            // Skips the update once the dialog is gone or the activity is finishing; any dialog
            // exception is only logged.
            if (recordDialog != null && recordDialog.isShowing() && !view.getActivity().isFinishing()) {
                recordDialog.setProgress(progress);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Replaces recordDialog with a new dialog each time; recorderListener.onStart dismisses the
     * previous one first. setCancelable(false) keeps back presses from closing it during
     * recording.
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
     * Runs once the output file is known to exist. It passes the file to FileNotifier.scanFile,
     * sets the recorded flag the first time, adds one to the stored record count and opens the
     * preview with ad set to true.
     */
    private void finishRecording() {
        FileNotifier.scanFile(view.getActivity(), videoPath);


        AppPreferences appPreferences = new AppPreferences(SlideshowApplication.getAppContext());

        PrefValue videoRecorderFlag = appPreferences.getRecordedFlag();
        if (!(Boolean) videoRecorderFlag.get()) {
            videoRecorderFlag.set(Boolean.TRUE);
        }

        PrefValue recordCount = appPreferences.getRecordCount();
        recordCount.set(((Integer) recordCount.get()).intValue() + 1);


        openPreview(true);
    }

    private synchronized void dismissRecordDialog() {
        try {
            if (recordDialog != null && recordDialog.isShowing() && !view.getActivity().isFinishing()) {
                recordDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Calls SelectionState.applyPendingPath before launching VideoPreviewActivity with
     * previewMusic, not selectedMusic. The toast and the EmptyHolderG post wait 1000 ms on the
     * main looper, while the success report is sent at once.
     */
    private void openPreview(boolean ad) {

        Video video = new Video();
        video.setPath(videoPath);

        SelectionState.getInstance().applyPendingPath();
        VideoPreviewActivity.startPreview(view.getActivity(), video, previewMusic, ad, 1);


        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ToastUtils2.showToast(R.string.video_preview_done3);
                new EmptyHolderG().post();

            }
        }, 1000);

        VideoConfig.getInstance().report(true, "");

    }

    /**
     * Nothing loads when AppConfig.vipStatus is "yes". The native record-screen ad is requested
     * only when isProVersion returns true, and the rewarded ad is loaded either way.
     */
    private void initAds() {

        if (AppConfig.vipStatus.equals("yes")) {
            return;
        }

        if (AppPrefs.getInstance().isProVersion()) {

            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.VIDEO_RECORD.getType(), null);

        }

        loadRewardedAd();
    }


    private boolean rewardedAdPending = false;


    /**
     * Sets the rewarded listener again on each call, from the constructor path and from every
     * startRecord. Shown and closed are forwarded as AdShowEvent and AdHideEvent, and a load
     * starts only when no rewarded ad for the record-finish slot is cached.
     */
    private void loadRewardedAd() {


        if (AppConfig.vipStatus.equals("yes")) {
            return;
        }
        AdCenterManager.getInstance().setRewardedStandardListener(new AdCenterManager.RewardedStandardListener() {
            @Override
            public void onRewardedShown() {

                new AdShowEvent().post();

                Log2.d("onRewardedAdLoading");
            }

            @Override
            public void onRewardedClosed() {
                new AdHideEvent().post();

            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedDismissed() {

                rewardedAdPending = false;


            }

            @Override
            public void onRewardedFailed(int errorCode) {


            }

            @Override
            public void onRewardedLoaded(AdEntity adEntity) {
                Log2.d("onRewardedAdLoaded");
            }
        });

        if (!AdCenterManager.getInstance().isRewardedStandardCached(AdRewardedType.VIDEO_RECORD_FINISH.getType())) {
            AdCenterManager.getInstance().fillRewardedStandardList(AdRewardedType.VIDEO_RECORD_FINISH.getType());
            AdCenterManager.getInstance().loadRewardedStandardAdPosition(AdRewardedType.VIDEO_RECORD_FINISH.getType());
        }
    }

    /**
     * Reached from startRecord and from the recorder and merge callbacks. The toast is posted to
     * the main looper so it runs on the UI thread, then RecordCleaner.cleanup runs and the cause
     * ("videopath", "videofile", "recorder" plus code, or "audioMerge" plus code) is reported and
     * logged.
     */
    private void onRecordFailure(final String cause) {


        mainHandler.post(new Runnable() {
            @Override
            public void run() {


                ToastUtils2.showToast(R.string.toast_recorder_failure);

            }
        });


        Log2.d("onRecordFailure failedCause=" + cause);


        RecordCleaner.cleanup();


        VideoConfig.getInstance().report(false, cause);
        try {
            ErrorLogger.log(new RuntimeException("onRecordFailure:" + cause));
        } catch (Exception e) {

        }
    }

    /**
     * Success is confirmed by the file itself; if nothing exists at videoPath the run counts as
     * failure "videofile".
     */
    private void onRecordDone() {
        File file = new File(videoPath);
        if (file.exists()) {
            finishRecording();
        } else {
            onRecordFailure("videofile");
        }
    }


    /**
     * Same guards as onRecordProgress, but without a try/catch; the merge ticker calls it with
     * values from 80 to 100.
     */
    private synchronized void updateDialogProgress(int progress) {

        if (recordDialog != null && recordDialog.isShowing() && !view.getActivity().isFinishing()) {
            recordDialog.setProgress(progress);
        }

    }

    /**
     * previewMusic only goes to the preview screen. selectedMusic, set through setMusic or
     * setRecordMusic, decides whether audio is merged and whether recording progress stops at 80.
     */
    public void prepareMusic(Music previewMusic) {
        this.previewMusic = previewMusic;
    }


    /**
     * size is the square output edge in pixels. The SVGA entity is wrapped before the running
     * check, so a call made during a recording still replaces svgaEntity before it returns.
     */
    public void startRecord(int size, SVGAVideoEntity entity, String audioPath) {

        loadRewardedAd();

        if (entity != null) {
            svgaEntity = new SvgaOverlay(entity);
        }


        // A second call while the recorder runs goes no further.
        if (recorder != null && recorder.isRunning()) {
            return;
        }

        finished = false;


        rewardedAdPending = false;


        videoPath = MediaPaths.getOutputVideoPath();

        // An empty output path fails at once, before any recorder or dialog exists.
        if (TextUtils.isEmpty(videoPath)) {
            onRecordFailure("videopath");
            return;
        }

        // Each frame is size x size ARGB_8888; 640 gives 1,638,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        recorder = new VideoRecorder(videoPath, bitmap, 60, size * size * 12);
        recorder.setListener(recorderListener);


        OverlayFrameTimeline controller = new OverlayFrameTimeline();
        recorder.attachController(controller);


        // Frames must be added before getTotalDuration, because the duration and every overlay end
        // time below derive from them.
        controller.addFrames(view.getProcessors());


        videoDuration = controller.getTotalDuration();
        Log2.d("videoDuration    " + videoDuration);

        if (entity != null) {
            RectBitmapRenderer svgaOverlay = new RectBitmapRenderer();


            Rect rect = new Rect(0, 0, size, size);
            svgaOverlay.setSource(svgaEntity);
            svgaOverlay.setBounds(rect);

            // The SVGA animation spans the whole video, from 0 to videoDuration.
            controller.addOverlay(svgaOverlay, 0, videoDuration);
            VideoConfig.getInstance().setMusicPath(statsKey);
        }


        //add text stickers
        List<TextSticker> textStickers = view.getTextStickers();
        if (textStickers != null && textStickers.size() > 0) {

            VideoConfig.getInstance().setTransitionType(textStickers.size());

            for (TextSticker textSticker : textStickers) {
                TextRenderer textRenderer = new TextRenderer();
                Rect rect = new Rect(textSticker.getLeft(), textSticker.getTop(), textSticker.getRight(), textSticker.getBottom());

                textRenderer.setBounds(rect);//设置矩形位置

                textRenderer.setRotation(textSticker.getRotate());

                textRenderer.setScale(textSticker.getScale());

                textRenderer.setTopPadding(textSticker.getPadding());

                textRenderer.setText(textSticker.getText());
                textRenderer.setTextSize(textSticker.getTextSize());
                textRenderer.setPaintColor(textSticker.getTextColor());
                textRenderer.setColorRes(textSticker.getTextPaintColor());
                textRenderer.setAlpha(textSticker.getTextAlpha());
                textRenderer.setTypefacePath(textSticker.getTypeFace());

                int startTime = textSticker.getStartTime();
                int endTime = textSticker.getEndTime();
                // A sticker that reaches the end is stretched 1000 ms past it: with videoDuration
                // 6000, an end of 6000 becomes 7000 while an end of 5000 stays.
                endTime = endTime >= videoDuration ? endTime + 1000 : endTime;


                controller.addOverlay(textRenderer, startTime, endTime);


            }
        }


        List<EmoticonSticker> emoticonStickers = view.getEmoticonStickers();

        //add emoticons stickers
        if (emoticonStickers != null && emoticonStickers.size() > 0) {
            VideoConfig.getInstance().setMusicIndex(emoticonStickers.size());
            for (EmoticonSticker emoticonSticker : emoticonStickers) {
                ScaledBitmapRenderer faceRenderer = new PlaceholderRenderer();

                faceRenderer.setSource(imageCache.newRequest(emoticonSticker.getPath()));
                Rect rect = new Rect(emoticonSticker.getLeft(), emoticonSticker.getTop(), emoticonSticker.getRight(), emoticonSticker.getBottom());
                // Emoticons 1 px or less wide or tall are skipped; text stickers have no such
                // check.
                if (rect.width() <= 1 || rect.height() <= 1) {
                    continue;
                }
                faceRenderer.setBounds(rect);
                faceRenderer.setRotation(emoticonSticker.getRotate());
                int startTime = emoticonSticker.getStartTime();
                int endTime = emoticonSticker.getEndTime();
                endTime = endTime >= videoDuration ? endTime + 1000 : endTime;
                controller.addOverlay(faceRenderer, startTime, endTime);
            }
        }

        //add giphy stickers
        List<GiphySticker> gifStickers = view.getGiphyStickers();
        if (gifStickers != null && gifStickers.size() > 0) {
            for (GiphySticker giphySticker : gifStickers) {
                RotatedBitmapRenderer giphyRenderer = new RotatedBitmapRenderer();

                Rect rect = new Rect(giphySticker.getLeft(), giphySticker.getTop(), giphySticker.getRight(), giphySticker.getBottom());
                if (rect.width() <= 1 || rect.height() <= 1) {
                    continue;
                }
                String path = giphySticker.getPath();
                // Keeps the last slash, so "/gifs/x/cat.gif" gives "/cat.gif"; that becomes the
                // folder, while the full path is used as the file name.
                String fileName = path.substring(path.lastIndexOf("/"), path.length());

                giphyRenderer.setFolder(fileName);
                giphyRenderer.setSource(stickerCollection);
                giphyRenderer.setBounds(rect);
                giphyRenderer.setFileName(path);
                giphyRenderer.setRotation(giphySticker.getRotate());

                int startTime = giphySticker.getStartTime();
                int endTime = giphySticker.getEndTime();
                endTime = endTime >= videoDuration ? endTime + 1000 : endTime;


                // hasGif holds only the last sticker's result, and VideoConfig.setHasMusic
                // receives it once per sticker.
                hasGif = !TextUtils.isEmpty(fileName);

                VideoConfig.getInstance().setHasMusic(hasGif);


                controller.addOverlay(giphyRenderer, startTime, endTime);
            }

            // Called once, after every GIF renderer has been given stickerCollection as its
            // source.
            stickerCollection.finishLoading();

            // Counts every GIF sticker, including those skipped for a tiny rect.
            gifCount = gifStickers.size();

            VideoConfig.getInstance().setSpeedLevel(gifCount);


        }

        // The frame image covers the whole canvas from 0 to videoDuration + 1000 and is loaded
        // through GlideBitmapLoader with a FitBitmapLoader.
        if (!TextUtils.isEmpty(frameImagePath)) {
            LogUtils.i("frame path      " + frameImagePath);
            ScaledBitmapRenderer scaledBitmapRenderer = new ScaledBitmapRenderer();
            scaledBitmapRenderer.setSource(new GlideBitmapLoader(frameImagePath, new FitBitmapLoader()));
            scaledBitmapRenderer.setBounds(new Rect(0, 0, size, size));
            controller.addOverlay(scaledBitmapRenderer, 0, videoDuration + 1000);
            RecordCleaner.reset();
        }

        // Started only after every overlay has been attached to the controller.
        recorder.start();


        RecordCleaner.markDuration(videoDuration);

    }


    /**
     * Also true while the dialog is still showing after the recorder stops, which covers the audio
     * merge and any pending confirm.
     */
    public synchronized boolean isRecording() {
        return (recorder != null && recorder.isRunning()) ||
                (recordDialog != null && recordDialog.isShowing());
    }

    /**
     * Undoes the constructor's EventBus registration; until then the bus keeps a reference to this
     * presenter.
     */
    public void release() {
        if (imageCache != null) {
            imageCache.clear();
        }
        EventBus.getDefault().unregister(this);
    }


    public void setMusic(Music selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    public void setFramePath(String frameImagePath) {
        this.frameImagePath = frameImagePath;
    }

    private int gifCount = 0;

    boolean hasGif;

    /**
     * startRecord reads the processors and the three sticker lists once per call, and the dialog
     * code uses the activity.
     */
    public interface RecordView {
        List<TextSticker> getTextStickers();

        List<GiphySticker> getGiphyStickers();

        List<EmoticonSticker> getEmoticonStickers();

        List<CanvasProcessor> getProcessors();

        Activity getActivity();
    }

    /**
     * Delivered on the main thread; opens the preview again without an ad, using the last
     * videoPath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipRecordFinishEvent(VipRecordFinishEvent event) {
        openPreview(false);
    }

    /**
     * onStart dismisses any dialog left from an earlier run before showing a new one.
     */
    private FrameRecorder.RecorderListener recorderListener = new FrameRecorder.RecorderListener() {
        @Override
        public void onStart() {

            dismissRecordDialog();

            showRecordDialog();

        }

        @Override
        public void onProgress(int now, int total) {
            VideoRecordPresenter.this.onRecordProgress(now, total);
        }

        @Override
        public void onFinished(boolean successful, int failedCause) {

            // With no music path the run ends here: if the dialog asks for confirmation, finishing
            // waits for onConfirm, otherwise it happens at once. With a path, the dialog stays
            // open and mergeListener takes over.
            if (successful) {
                String audioPath = "";
                if (selectedMusic != null) {
                    audioPath = selectedMusic.getPath();
                }
                if (TextUtils.isEmpty(audioPath)) {
                    if (recordDialog.needsConfirm()) {
                        recordDialog.setConfirmListener(new RecordDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissRecordDialog();
                                onRecordDone();
                            }
                        });

                    } else {
                        dismissRecordDialog();
                        onRecordDone();
                    }
                } else {
                    audioMerger.mergeAsync(videoPath, audioPath);
                }
            } else {
                dismissRecordDialog();
                onRecordFailure("recorder" + failedCause);
            }
        }
    };

    /**
     * Fills the 80 to 100 part of the progress while audio is merged, and ends the run when the
     * merge reports its result.
     */
    private AudioMergePresenter.MergeListener mergeListener = new AudioMergePresenter.MergeListener() {
        private int estimateMs;
        private long startMs;
        private boolean done;

        // Every 100 ms it sets progress to 80 plus the elapsed share of estimateMs scaled to 20
        // points. With videoDuration 30000, estimateMs is 3000; after 1500 ms that is 80 + 0.5 *
        // 100 * 0.2 = 90, and at 3000 ms it reaches 100 and stops.
        private void scheduleProgressTick() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int progress = (int) ((System.currentTimeMillis() - startMs) / (float) estimateMs * 100 * 0.2f) + 80;
                    progress = progress > 100 ? 100 : progress;

                    updateDialogProgress(progress);

                    // Posts itself again until 100 is reached, the merge is done, or the dialog or
                    // activity is gone.
                    if (progress < 100 && !done && recordDialog != null && recordDialog.isShowing() && !view.getActivity().isFinishing()) {
                        scheduleProgressTick();
                    }
                }
            }, 100);
        }

        @Override
        public void onStart() {
            Log2.d("RecordPresenter  merge callback onMergeStart");
            // The ticker runs only when selectedMusic is set; estimateMs is 10% of the video
            // duration.
            done = false;
            if (selectedMusic != null) {
                estimateMs = (int) (videoDuration * 0.1f);
                startMs = System.currentTimeMillis();
                scheduleProgressTick();
            }
        }

        @Override
        public void onResult(final boolean successful, final int failedCause) {
            // done stops the ticker at its next check; the dialog then closes with or without
            // confirmation, following the same pattern as recorderListener.
            done = true;
            if (recordDialog.needsConfirm()) {
                recordDialog.setConfirmListener(new RecordDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissRecordDialog();
                        if (successful) {
                            onRecordDone();
                        } else {
                            onRecordFailure("audioMerge" + failedCause);
                        }
                    }
                });
            } else {
                dismissRecordDialog();
                if (successful) {
                    onRecordDone();
                } else {
                    onRecordFailure("audioMerge" + failedCause);
                }
            }
        }
    };

    public void setRecordMusic(Music music) {
        this.selectedMusic = music;
    }

}
