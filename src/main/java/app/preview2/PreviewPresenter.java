/*
 * Drives a template preview screen. It scales the chosen photos, decodes an SVGA animation with
 * those photos in its image slots, plays audio beside it, manages the sticker overlays and exports
 * the final video. Loading runs initData, then the photo scale task, then replaceSvgaImage, and
 * hands a drawable to the view. Export runs recordSvga, then VideoComposer, then either a plain
 * copy or an audio merge, then completeVideo. Template, svgaVideo, photoBitmaps, audioPath and
 * hasMusic are shared by every path. Recording, filtering, sizing and template lookups need
 * initData to have succeeded first.
 */
package app.preview2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.TextTransfer;
import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.music.bean.LocalMusic;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.preview.VideoPreviewActivity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.v.NomalMessageDialog;
import com.evvedor.slideshow.ptv.v.TextStickerItemView;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.view.CommonDialog;
import com.evvedor.slideshow.view.GiphyStickerItemView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.proto.AudioEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import pl.droidsonroids.gif.GifImageView;

import analytics.MusicVideoEvents;
import config.AppConfig;
import app.detail.DetailCloseEvent;
import app.detail.DetailFinishEvent;
import app.export.VideoComposer;
import app.filter.BitmapProcessor;
import app.media.CrashReporter;
import app.media.MediaPaths;
import app.photo.task.PhotoScaleTask;
import app.player.MusicPlayer;
import contract.PreviewView;
import app.slideshow.preview.AudioMergePresenter;
import com.opensource.svgaplayer.utils.log.SVGALogger;
import app.task.TaskRunner;
import app.util.CollectionUtils;
import app.util2.AppPrefs;
import app.util2.EditorSession;
import app.util2.ErrorLogger;
import app.util2.FileNotifier;
import app.util2.FileUtils;
import app.util2.Log2;
import app.util2.StorageDirs;

import holder.BooleanHolder;
import holder.EffectHolder;
import holder.EmoticonHolder;
import holder.GiphySecondHolder;
import holder.StringHolderC;
import holder.MusicStateHolder;
import holder.PreviewDoneEvent;
import holder.SecondEmoticonHolder;
import holder.TextOverlayHolder;
import holder.StringHolder;
import holder.StringSinkHolder;
import holder.StringValueCarrier;
import holder.StringValueWrapper;
import holder.TextTransferAltHolder;
import holder.TextTransferHolder;

public class PreviewPresenter {
    private PhotoScaleTask scaleTask;
    private ArrayList<Photo> photos;
    /**
     * Starts true, so an export merges audio unless setBackgroundMusic(null) turned it off. While
     * false, recordSvga copies the silent recording and skips the merge.
     */
    private boolean hasMusic = true;
    /**
     * Set at the top of recordSvga. The merge callback subtracts it to report the whole
     * export-plus-merge time in seconds.
     */
    private long recordStartTime = 0;
    /**
     * Carries only the SVGA decode retry. onDestroy sets it to null, which is why each use checks
     * for null first.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent as the last argument of the save analytics events. It starts from a string resource and
     * applyFilter replaces it.
     */
    private String defaultTitle = "";
    /**
     * Lets StickerPresenter reach the view and the player through this presenter. Most methods
     * forward straight to the view.
     */
    private StickerPresenter.StickerView2 stickerCallback = new StickerPresenter.StickerView2() {
        @Override
        public boolean isPlayerReady() {
            return PreviewPresenter.this.musicPlayer.isPlaying();
        }

        @Override
        public void addGiphyView(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView) {
            PreviewPresenter.this.view.addGiphyViews(giphyStickerItemView, gifImageView);
        }

        @Override
        public void addTextView(TextStickerItemView textStickerItemView) {
            PreviewPresenter.this.view.addTextView(textStickerItemView);
        }

        @Override
        public void removeGiphyView(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView) {
            PreviewPresenter.this.view.removeGiphyViews(giphyStickerItemView, gifImageView);
        }

        @Override
        public void removeEmoticonView(EmoticonStickerItemView emoticonStickerItemView) {
            PreviewPresenter.this.view.removeEmoticonView(emoticonStickerItemView);
        }

        @Override
        public int getCurrentPosition() {
            return PreviewPresenter.this.view.getCurrentPosition();
        }

        @Override
        public void addEmoticonView(EmoticonStickerItemView emoticonStickerItemView) {
            PreviewPresenter.this.view.addEmoticonView(emoticonStickerItemView);
        }

        @Override
        public void removeTextView(TextStickerItemView textStickerItemView) {
            PreviewPresenter.this.view.removeTextView(textStickerItemView);
        }

        @Override
        public int getDuration() {
            // Reports the SVGA frame count, not a time in milliseconds. It stays 0 until the first
            // decode has completed and stored svgaVideo.
            if (PreviewPresenter.this.svgaVideo == null) {
                return 0;
            }
            return PreviewPresenter.this.svgaVideo.getFrames();
        }

        @Override
        public int getVideoWidth() {
            return PreviewPresenter.this.view.getSvgaWidth();
        }
    };
    /**
     * Receives the result of the merge started by startMerge. By then resultPath already names the
     * copied video the merge wrote into.
     */
    private AudioMergePresenter.MergeListener mergeCallback = new AudioMergePresenter.MergeListener() {
        @Override
        public void onStart() {
            Log2.d("makepreview startMergeAudioAndVideo onMergeStart");
        }

        @Override
        public void onResult(boolean success, int code) {
            Log2.d("makepreview startMergeAudioAndVideo onMergeFinish success=" + success);
            // Measured from the start of recordSvga, so it includes both export and merge. For
            // example, 12,500 ms is reported as 12 seconds, because the cast truncates.
            long elapsed = System.currentTimeMillis() - PreviewPresenter.this.recordStartTime;
            boolean hasGiphy = PreviewPresenter.this.stickerManager.getGiphyCount() > 0;
            if (success) {
                PreviewPresenter.this.recordElapsed();
                // While the record dialog is still animating, completion waits for that dialog's
                // complete listener; otherwise it runs now. Both branches run the same three steps
                // in the same order.
                if (PreviewPresenter.this.view.getRecordDialog().isAnimating()) {
                    PreviewPresenter.this.view.getRecordDialog().setOnCompleteListener(new RecordDialog.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            PreviewPresenter.this.dismissLoading();
                            PreviewPresenter.this.completeVideo(PreviewPresenter.this.resultPath);
                            PreviewPresenter.this.view.dismissRecordDialog();
                        }
                    });
                } else {
                    PreviewPresenter.this.dismissLoading();
                    PreviewPresenter.this.completeVideo(PreviewPresenter.this.resultPath);
                    PreviewPresenter.this.view.dismissRecordDialog();
                }
                MusicVideoEvents.temEditSave(PreviewPresenter.this.template.getId(), EditorSession.getInstance().getCategoryId(), "success", 4, (int) (elapsed / 1000), hasGiphy, false, PreviewPresenter.this.defaultTitle);
                return;
            }
            // The failure dialog lets the user export again with the same state, or leave the
            // screen.
            PreviewPresenter.this.showFailureDialog();
            MusicVideoEvents.temEditSave(PreviewPresenter.this.template.getId(), EditorSession.getInstance().getCategoryId(), "failed", 4, (int) (elapsed / 1000), hasGiphy, false, PreviewPresenter.this.defaultTitle);
        }
    };
    /**
     * Cleared before each decode and set by either decode callback. The retry runnable decodes
     * again only while it is still false.
     */
    private boolean svgaLoaded = false;
    /**
     * Calls replaceSvgaImage, which posts another retry of its own. Decoding is therefore
     * attempted every 3 seconds until a callback sets svgaLoaded or the handler is cleared.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Log2.d("makepreview retryRunnable come in");
            if (PreviewPresenter.this.svgaLoaded) {
                return;
            }
            Log2.d("makepreview retryRunnable start");
            PreviewPresenter.this.replaceSvgaImage(PreviewPresenter.this.svgaLocalPath, PreviewPresenter.this.template.getId());
        }
    };
    private MusicPlayer.PlayerListener progressListener = new MusicPlayer.PlayerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(int i) {
        }
    };
    private Intent intent;
    private AudioMergePresenter audioVideoMerger;
    /**
     * Raised by the add events and lowered by the removal events. Nothing here keeps either count
     * from going below zero.
     */
    private int textCount;
    private int emoticonCount;
    /**
     * Set to true on the first add. No code here clears either flag again.
     */
    private boolean textChanged;
    private boolean emoticonChanged;
    /**
     * Set when the scaled photos arrive in initData.
     */
    private long initTime;
    private Music currentMusic;
    /**
     * Bitmap i fills the template's image key i, in list order. onDestroy recycles these bitmaps.
     */
    private List<Bitmap> photoBitmaps;
    private TemplateApiEntity template;
    private String svgaLocalPath;
    /**
     * The output copy that gets merged and handed to the preview activity. recordSavePath is the
     * raw export, which completeVideo deletes.
     */
    private String resultPath;
    /**
     * Set only when prepareAudioPath extracts the template's own audio. onMusicEvent falls back to
     * it for favorite music.
     */
    private String lastAudioPath;
    /**
     * Holds either the extracted template audio or the path of the chosen music. Once it is
     * non-empty, prepareAudioPath returns it unchanged, so an export merges the chosen music
     * instead of the template audio.
     */
    private String audioPath;
    private String recordSavePath;
    private SVGAVideoEntity svgaVideo;
    private BitmapProcessor bitmapFilter;
    private SVGAParser svgaParser;
    private MusicPlayer musicPlayer;
    private StickerPresenter stickerManager;
    private PreviewView view;

    /**
     * Only wires collaborators here. Nothing is decoded or played until initData delivers the
     * photos.
     */
    public PreviewPresenter(PreviewView previewView, Intent intent) {
        this.view = previewView;
        this.intent = intent;
        this.defaultTitle = SlideshowApplication.getAppContext().getString(2131886315);
        this.audioVideoMerger = new AudioMergePresenter(this.mergeCallback);
        this.musicPlayer = new MusicPlayer();
        this.musicPlayer.setListener(this.progressListener);
        this.photoBitmaps = new ArrayList<>();
        this.stickerManager = new StickerPresenter(previewView.getActivity(), this.view, this.stickerCallback);
    }

    private void startRecord() {
        recordSvga();
    }

    public void restartPreview() {
        this.view.restartPlayback();
    }

    public void pausePreview() {
        this.view.pausePlayback();
    }

    /**
     * The steps run in this order: delete the recording, reset the session, read the duration,
     * open the preview, scan the file, post the close events and finish the activity.
     * PreviewDoneEvent is posted one second later on a new handler, so onDestroy clearing
     * mainHandler does not cancel it.
     */
    private void completeVideo(String videoPath) {
        try {
            // recordSavePath is the raw recording. videoPath is a separate copy, so deleting the
            // recording leaves the result intact.
            File file = new File(this.recordSavePath);
            if (file.exists()) {
                file.delete();
            }
            EditorSession.getInstance().reset();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // Metadata key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION, in milliseconds. A
            // missing value makes parseInt throw, and the catch below then stops before the
            // preview activity opens.
            int duration = Integer.parseInt(retriever.extractMetadata(9));
            Video video = new Video();
            video.setPath(videoPath);
            video.setDuration(duration);
            VideoPreviewActivity.startPreviewFromTemplate(this.view.getActivity(), video, null, true, 1, true);
            FileNotifier.scanFile(this.view.getActivity(), videoPath);
            new DetailCloseEvent().post();
            new DetailFinishEvent().post();
            this.view.getActivity().finish();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PreviewDoneEvent().post();
                }
            }, 1000L);
        } catch (Exception e) {
            CrashReporter.reportError(e);
            Log2.d("makepreview completeVideo exception = " + e.getLocalizedMessage());
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing and the activity is not finishing. Any
     * exception is logged, not thrown.
     */
    private synchronized void dismissLoading() {
        try {
            if (this.view.getRecordDialog() != null && this.view.getRecordDialog().isShowing() && !this.view.getActivity().isFinishing()) {
                this.view.getRecordDialog().dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the cached audioPath when it is set. Otherwise it writes the first SVGA audio entry
     * to disk once and caches that path. For template id "t1" and audio key "a", the file is
     * <audioDir>/t1-a.mp3, and an existing file is reused unchanged. It returns null when there is
     * no audio or on any exception, including a null svgaVideo.
     */
    private String prepareAudioPath() {
        try {
            if (TextUtils.isEmpty(this.audioPath)) {
                Map<String, ByteString> map = this.svgaVideo.getMovieItem().images;
                List<AudioEntity> audios = this.svgaVideo.getMovieItem().audios;
                if (CollectionUtils.isCollectionEmpty(audios)) {
                    return null;
                }
                // The audio bytes sit in the images map under the audio entry's key. Only the
                // first audio entry is used.
                ByteString byteString = map.get(audios.get(0).audioKey);
                String path = StorageDirs.getAudioDir() + "/" + this.template.getId() + "-" + audios.get(0).audioKey + ".mp3";
                File file = new File(path);
                if (!file.exists()) {
                    FileUtils.writeBytes(byteString.toByteArray(), path);
                }
                this.lastAudioPath = path;
                this.audioPath = path;
                return this.audioPath;
            }
            return this.audioPath;
        } catch (Exception e) {
            CrashReporter.reportError(e);
            return null;
        }
    }

    /**
     * Must run before replaceSvgaImage, because svgaParser is null until it does. Without it the
     * decode call throws, and the exception is only reported.
     */
    private void initSvgaParser() {
        SVGALogger.INSTANCE.setLogEnabled(true);
        this.svgaParser = SVGAParser.Companion.shareParser();
        this.svgaParser.init(this.view.getActivity());
    }

    /**
     * Returns without effect for a null intent or a missing or empty photo list. Otherwise the
     * photos are scaled in the background and loading continues in onSuccess.
     */
    public void initData(final Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable serializableExtra = intent.getSerializableExtra("PHOTO_LIST");
        if (serializableExtra == null) {
            return;
        }
        this.photos = (ArrayList) serializableExtra;
        if (CollectionUtils.isCollectionEmpty(this.photos)) {
            return;
        }
        try {
            this.scaleTask = new PhotoScaleTask(SlideshowApplication.getAppContext(), this.photos, 1);
            this.scaleTask.setCallback(new TaskRunner.Callback<List<Photo>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onSuccess(List<Photo> list) {
                    super.onSuccess(list);
                    // A null result is reported to the view as a load failure, and nothing else is
                    // loaded.
                    if (list == null) {
                        PreviewPresenter.this.view.onLoadFailed();
                        return;
                    }
                    PreviewPresenter.this.initTime = System.currentTimeMillis();
                    try {
                        // The template and SVGA path are read here. getTemplateId, updateViewSize,
                        // applyFilter and recording all depend on this step succeeding.
                        PreviewPresenter.this.svgaLocalPath = intent.getStringExtra("INTENT_KEY_SVGA_LOCALPATH");
                        PreviewPresenter.this.template = (TemplateApiEntity) intent.getSerializableExtra("INTENT_KEY_TEMPLATE_ENTITY");
                        PreviewPresenter.this.stickerManager.setTemplate(PreviewPresenter.this.template);
                        // Bitmaps are appended in photo order, which is the order replaceSvgaImage
                        // pairs with the template's image keys.
                        for (int i = 0; i < list.size(); i++) {
                            PreviewPresenter.this.photoBitmaps.add(list.get(i).getFilterBitmap());
                        }
                        PreviewPresenter.this.initSvgaParser();
                        PreviewPresenter.this.replaceSvgaImage(PreviewPresenter.this.svgaLocalPath, PreviewPresenter.this.template.getId());
                        PreviewPresenter.this.view.showCenterImage();
                        // Shows the first photo as the center image while the animation decodes.
                        PreviewPresenter.this.view.loadCenterImage(PreviewPresenter.this.photos.get(0).getPath());
                    } catch (Exception e) {
                        Log2.d("makepreview initData exception e=" + e.getLocalizedMessage());
                        CrashReporter.reportError(e);
                    }
                }

                @Override
                public void onProgress(int i) {
                    super.onProgress(i);
                }
            });
            if (this.scaleTask.isFinished()) {
                this.scaleTask.execute();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onStickerEvent(TextOverlayHolder stickerEvent) {
        this.stickerManager.updateGiphyLayout(stickerEvent);
    }

    /**
     * Toggles playback, then posts a BooleanHolder event with enabled set to false.
     */
    private void showLoadingDialog() {
        this.view.togglePlayback();
        BooleanHolder booleanHolder = new BooleanHolder();
        booleanHolder.setEnabled(false);
        booleanHolder.post();
    }

    /**
     * The negative button runs recordSvga again with the current state. The positive button posts
     * the close and finish events and finishes the activity.
     */
    private void showFailureDialog() {
        this.view.hideRecordDialog();
        new CommonDialog(this.view.getActivity()).setTitleText(2131886259).setMessage(2131886673).setPositiveText(2131886672).setNegativeText(2131886671).setNegativeListener(new CommonDialog.OnNegativeClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                PreviewPresenter.this.recordSvga();
            }
        }).setPositiveListener(new CommonDialog.OnPositiveClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                new DetailCloseEvent().post();
                new DetailFinishEvent().post();
                PreviewPresenter.this.view.getActivity().finish();
            }
        }).show();
    }

    /**
     * recordStartTime is set before the template check, so even an aborted call updates it. A null
     * template returns before any export starts.
     */
    private void recordSvga() {
        try {
            Log2.d("makepreview recordSVGA start");
            this.recordStartTime = System.currentTimeMillis();
            if (this.template == null) {
                return;
            }
            // Exports the decoded animation with the photos, all three sticker lists and the
            // current filter to the temporary video path, at the template's size.
            VideoComposer.getInstance().startExport(this.svgaVideo, this.template.getImageKeys(), this.photoBitmaps, MediaPaths.getVideoTempPath(), this.template.getWidth(), this.template.getRawHeight(), this.stickerManager.getTextStickers(), this.stickerManager.getEmoticonStickers(), this.stickerManager.getGiphyStickers(), this.bitmapFilter, new VideoComposer.ExportListener() {
                @Override
                public void onStart() {
                    Log2.d("makepreview recordSVGA onRecordStart");
                    PreviewPresenter.this.view.showRecordDialog();
                }

                @Override
                public void onProgress(int progress) {
                    Log2.d("makepreview recordSVGA onRecordProgress progress=" + progress);
                    // The export fills 0 to 90 percent of the dialog's progress bar. For example,
                    // 50 is shown as 45.
                    PreviewPresenter.this.view.updateRecordProgress((int) (progress * 0.9d));
                }

                @Override
                public void onError(int code) {
                    Log2.d("makepreview recordSVGA onRecordFailure code=" + code);
                    PreviewPresenter.this.showFailureDialog();
                }

                @Override
                public void onSuccess(String savePath) {
                    Log2.d("makepreview recordSVGA onRecordSuccess savePath=" + savePath);
                    PreviewPresenter.this.recordSavePath = savePath;
                    // The stored music use count rises on every successful export, whether or not
                    // audio is merged.
                    int useCount = AppPrefs.getInstance().getMusicUseCount() + 1;
                    AppPrefs.getInstance().setMusicUseCount(useCount);
                    Log2.d("useMusiccount::::::" + useCount);
                    // Without music there is nothing to merge. The recording is copied to a fresh
                    // output path and completed at once.
                    if (!PreviewPresenter.this.hasMusic) {
                        PreviewPresenter.this.resultPath = MediaPaths.getOutputVideoPath();
                        FileUtils.copyFile(savePath, PreviewPresenter.this.resultPath);
                        PreviewPresenter.this.recordElapsed();
                        PreviewPresenter.this.completeVideo(PreviewPresenter.this.resultPath);
                        PreviewPresenter.this.view.dismissRecordDialog();
                        return;
                    }
                    // prepareAudioPath yields the chosen music if one is set, otherwise the
                    // template's extracted audio. An empty result shows the failure dialog instead
                    // of merging.
                    String audioFile = PreviewPresenter.this.prepareAudioPath();
                    Log2.d("makepreview recordSVGA onRecordSuccess audioPath=" + audioFile);
                    if (!TextUtils.isEmpty(audioFile)) {
                        Log2.d("makepreview recordSVGA onRecordSuccess audioPath not null =" + audioFile);
                        PreviewPresenter.this.startMerge(savePath, audioFile);
                        return;
                    }
                    Log2.d("makepreview recordSVGA onRecordSuccess audioPath is null");
                    PreviewPresenter.this.showFailureDialog();
                }
            });
        } catch (Exception e) {
            CrashReporter.reportError(e);
            Log2.d("makepreview recordSVGA exception e=" + e.getLocalizedMessage());
        }
    }

    /**
     * Fits the template's aspect ratio (its stored size) into an areaWidth by areaHeight area. For
     * a 720×1280 template and a 1080×1500 area, scaledHeight = 1280·1080/720 = 1920. That is at
     * least 1500, so width = 1500·720/1280 = 843. The view receives (843, 1500). Requires a loaded
     * template with non-zero width and height.
     */
    public void updateViewSize(int areaWidth, int areaHeight) {
        int scaledHeight = template.getRawHeight() * areaWidth / template.getWidth();
        int width = scaledHeight >= areaHeight ? areaHeight * template.getWidth() / template.getRawHeight() : areaWidth;
        this.view.updateStickerLayoutSize(width, Math.min(scaledHeight, areaHeight));
    }

    /**
     * Decodes the SVGA at path and fills its image keys with the photos, using the filter if one is
     * set. A missing file returns without scheduling a retry.
     */
    private void replaceSvgaImage(String path, String id) {
        try {
            Log2.d("makepreview replaceSVGAImage start path=" + path + ",id=" + id);
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            this.svgaLoaded = false;
            this.svgaParser.decodeFromInputStream(fileInputStream, id, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    try {
                        PreviewPresenter.this.svgaLoaded = true;
                        if (PreviewPresenter.this.mainHandler != null) {
                            PreviewPresenter.this.mainHandler.removeCallbacksAndMessages(null);
                        }
                        Log2.d("makepreview replaceSVGAImage onComplete start");
                        if (videoEntity.getSoundPool() != null) {
                            videoEntity.getSoundPool().release();
                        }
                        if (CollectionUtils.isCollectionEmpty(PreviewPresenter.this.photoBitmaps)) {
                            return;
                        }
                        videoEntity.getImageMap();
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        for (int i = 0; i < PreviewPresenter.this.template.getImageKeys().size(); i++) {
                            String imageKey = PreviewPresenter.this.template.getImageKeys().get(i);
                            if (PreviewPresenter.this.photoBitmaps.size() > i) {
                                dynamicEntity.setDynamicImage(PreviewPresenter.this.bitmapFilter != null ? PreviewPresenter.this.bitmapFilter.process(PreviewPresenter.this.photoBitmaps.get(i)) : PreviewPresenter.this.photoBitmaps.get(i), imageKey);
                            }
                        }
                        SVGADrawable svgaDrawable = new SVGADrawable(videoEntity, dynamicEntity);
                        PreviewPresenter.this.svgaVideo = videoEntity;
                        Log2.d("makepreview replaceSVGAImage onComplete svgaDrawable onSVGAInitComplete");
                        PreviewPresenter.this.view.onSvgaInitComplete(svgaDrawable);
                        PreviewPresenter.this.musicPlayer.setPath(PreviewPresenter.this.prepareAudioPath());
                        PreviewPresenter.this.musicPlayer.play();
                    } catch (Exception e) {
                        CrashReporter.reportError(e);
                    }
                }

                @Override
                public void onError() {
                    Log2.d("makepreview replaceSVGAImage decodeFromInputStream onError");
                    PreviewPresenter.this.svgaLoaded = true;
                }
            }, true, null, null);
            // Decode again if nothing has been reported after 3 seconds
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.postDelayed(this.retryRunnable, 3000L);
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Serializable serializableExtra;
        // Request codes 10008 and 10001 are handled the same way. The music's path falls back to
        // its file path, then the choice is broadcast and applied.
        if (requestCode == 10008 && resultCode == Activity.RESULT_OK && intent != null) {
            Serializable serializableExtra2 = intent.getSerializableExtra("SELECTED_MUSIC");
            if (serializableExtra2 != null && (serializableExtra2 instanceof Music)) {
                Music music = (Music) serializableExtra2;
                if (TextUtils.isEmpty(music.getPath())) {
                    music.setPath(music.getFilePath());
                }
                if (TextUtils.isEmpty(music.getPath())) {
                    music.setPath(music.getFilePath());
                }
                MusicStateHolder musicStateHolder = new MusicStateHolder();
                musicStateHolder.setMusic(music);
                musicStateHolder.post();
                setBackgroundMusic(music);
                return;
            }
            return;
        }
        if (requestCode != 10001 || resultCode != Activity.RESULT_OK || intent == null || (serializableExtra = intent.getSerializableExtra("SELECTED_MUSIC")) == null || !(serializableExtra instanceof Music)) {
            return;
        }
        Music music = (Music) serializableExtra;
        if (TextUtils.isEmpty(music.getPath())) {
            music.setPath(music.getFilePath());
        }
        if (TextUtils.isEmpty(music.getPath())) {
            music.setPath(music.getFilePath());
        }
        MusicStateHolder musicStateHolder = new MusicStateHolder();
        musicStateHolder.setMusic(music);
        musicStateHolder.post();
        setBackgroundMusic(music);
    }

    /**
     * The merge works on the copy at resultPath, so the raw recording stays in place until
     * completeVideo deletes it.
     */
    private void startMerge(String recordingPath, String audioFile) {
        this.resultPath = MediaPaths.getOutputVideoPath();
        Log2.d("makepreview startMergeAudioAndVideo startMerge resultVideoPath=" + this.resultPath);
        FileUtils.copyFile(recordingPath, this.resultPath);
        this.audioVideoMerger.mergeAsync(this.resultPath, audioFile);
    }

    /**
     * Clears the stickers, recycles the photo bitmaps and cancels the pending retry. Setting
     * mainHandler to null stops later decodes from posting retries. It then releases the composer
     * and the player.
     */
    public void onDestroy() {
        this.stickerManager.clearStickers();
        this.stickerManager.clearTextStickers();
        if (!CollectionUtils.isCollectionEmpty(this.photoBitmaps)) {
            for (Bitmap bitmap : this.photoBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            this.photoBitmaps.clear();
        }
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        VideoComposer.getInstance().release();
        releaseAudioPlayer();
        try {
            System.gc();
        } catch (Exception unused) {
        }
    }

    /**
     * Forwards the carried value to StickerPresenter as the emoticon to highlight. A null carrier
     * is ignored.
     */
    public void onClipEvent(StringValueCarrier stringValueCarrier) {
        if (stringValueCarrier != null) {
            this.stickerManager.highlightEmoticon(stringValueCarrier.value);
        }
    }

    /**
     * A null holder or emoticon is ignored. Otherwise the sticker is added and the emoticon count
     * and flag are updated.
     */
    public void onEmoticonAdded(EmoticonHolder emoticonHolder) {
        if (emoticonHolder != null) {
            EmoticonTransfer emoticon = emoticonHolder.getEmoticon();
            if (emoticon != null) {
                this.stickerManager.addEmoticonSticker(emoticon);
                this.emoticonChanged = true;
                this.emoticonCount++;
                return;
            }
            return;
        }
    }

    public void onEmoticonChanged(SecondEmoticonHolder secondEmoticonHolder) {
        if (secondEmoticonHolder != null) {
            EmoticonTransfer emoticon = secondEmoticonHolder.getEmoticon();
            if (emoticon != null) {
                this.stickerManager.selectEmoticon(emoticon);
                return;
            }
            return;
        }
    }

    /**
     * Adds the giphy sticker. Unlike text and emoticons, giphy stickers are not counted here.
     */
    public void onGiphyEvent(GiphySecondHolder giphySecondHolder) {
        if (giphySecondHolder != null) {
            GiphyTransfer giphy = giphySecondHolder.getGiphy();
            if (giphy != null) {
                this.stickerManager.addGiphySticker(giphy);
                return;
            }
            return;
        }
    }

    public void onIgnoredEvent(StringHolderC ignoredEvent) {
    }

    /**
     * A null music silences playback and clears the global music path. Favorite non-local music
     * plays lastAudioPath, which is null if the template audio was never extracted. Every other
     * music plays its own path.
     */
    public void onMusicEvent(MusicStateHolder musicStateHolder) {
        LogUtils.i("onMusicEvent 2222    ");
        Music music = musicStateHolder.getMusic();
        if (music == null) {
            setBackgroundMusic(null);
            AppConfig.musicPath = "";
            LogUtils.i("onMusicEvent 444   ");
            return;
        }
        if (!(music instanceof LocalMusic)) {
            if (musicStateHolder.isFavorite()) {
                music.setPath(this.lastAudioPath);
                LogUtils.i("onMusicEvent  5555    ");
                setBackgroundMusic(music);
                AppConfig.musicPath = this.lastAudioPath;
            } else {
                setBackgroundMusic(music);
                // currentMusic was just set by setBackgroundMusic, so this is the path of music.
                AppConfig.musicPath = this.currentMusic.getPath();
                LogUtils.i("onMusicEvent  777  ");
            }
        } else {
            setBackgroundMusic(music);
            AppConfig.musicPath = this.currentMusic.getPath();
            LogUtils.i("onMusicEvent  666   ");
        }
    }

    public void onTextAdded(TextTransferHolder textTransferHolder) {
        if (textTransferHolder != null) {
            TextTransfer textTransfer = textTransferHolder.getTextTransfer();
            if (textTransfer != null) {
                this.stickerManager.addTextSticker(textTransfer);
                this.textChanged = true;
                this.textCount++;
                return;
            }
            return;
        }
    }

    public void onTextChanged(TextTransferAltHolder textTransferAltHolder) {
        if (textTransferAltHolder != null) {
            TextTransfer textTransfer = textTransferAltHolder.getTextTransfer();
            if (textTransfer != null) {
                this.stickerManager.selectText(textTransfer);
            }
        }
    }

    /**
     * Throws NullPointerException if called before initData has loaded the template.
     */
    public String getTemplateId() {
        return this.template.getId();
    }

    /**
     * viewId is a resource id. One id logs a cancel and shows the exit dialog, and only when a
     * template is loaded. Two ids share the loading branch, and the remaining two start a
     * recording.
     */
    public void onPopupClick(int viewId, BasePopupView basePopupView) {
        switch (viewId) {
            case 2131361999: {
                TemplateApiEntity templateApiEntity = this.template;
                if (templateApiEntity == null) {
                    return;
                }
                MusicVideoEvents.temEditCancel(templateApiEntity.getId(), EditorSession.getInstance().getCategoryId());
                showExitDialog();
                break;
            }
            case 2131362042:
                // The popup is dismissed and playback paused before the export begins.
                if (basePopupView != null) {
                    basePopupView.dismiss();
                }
                this.view.pausePlayback();
                startRecord();
                break;
            case 2131362444:
            case 2131362785:
                showLoadingDialog();
                this.view.onExportStateChanged(false);
                break;
            case 2131362788:
                startRecord();
                break;
            default:
                break;
        }
    }

    public void pauseMusic() {
        this.musicPlayer.pause();
        this.stickerManager.stopPlayback();
    }

    public void onDismissEvent(StringSinkHolder stringSinkHolder) {
        this.view.pausePlayback();
    }

    /**
     * Replays whatever audioPath holds, which is either the template audio or the chosen music.
     */
    public void playMusic() {
        this.musicPlayer.setPath(this.audioPath);
        this.musicPlayer.play();
        this.stickerManager.startPlayback();
    }

    public void releaseAudioPlayer() {
        MusicPlayer musicPlayer = this.musicPlayer;
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * Lowers the count with no lower bound; the event's contents are not read.
     */
    public void onEmoticonRemoved(StringValueWrapper stringValueWrapper) {
        this.emoticonCount--;
    }

    public void onTextRemoved(StringHolder stringHolder) {
        this.textCount--;
    }

    public void resumeMusic() {
        this.musicPlayer.resume();
        this.stickerManager.syncGiphyPlayback();
    }

    /**
     * The filter applies at decode time and again at export. Re-decoding rebuilds the drawable
     * from the original bitmaps with the new filter. The title comes from the string resource
     * whose id is effectHolder.getIntensity().
     */
    public void applyFilter(BitmapProcessor bitmapProcessor, EffectHolder effectHolder) {
        this.bitmapFilter = bitmapProcessor;
        this.defaultTitle = SlideshowApplication.getAppContext().getString(effectHolder.getIntensity());
        this.view.pausePlayback();
        replaceSvgaImage(this.svgaLocalPath, this.template.getId());
    }

    /**
     * Null mutes the player and clears hasMusic, so the next export skips the merge. Otherwise the
     * music path becomes audioPath, the volume is set to full and playback restarts.
     */
    public void setBackgroundMusic(Music music) {
        LogUtils.i("onMusicEvent 333    ");
        this.currentMusic = music;
        if (music == null) {
            this.musicPlayer.setVolume(0, 0);
            this.hasMusic = false;
            return;
        }
        this.audioPath = music.getPath();
        this.musicPlayer.setPath(this.audioPath);
        this.hasMusic = true;
        this.musicPlayer.setVolume(1, 1);
        refreshAudio();
        this.view.startPlayback();
    }

    /**
     * Releases the current player and resets giphy visibility before playing again. It mutes the
     * player when hasMusic is false, then restarts sticker playback.
     */
    private void refreshAudio() {
        stopPlayback();
        this.musicPlayer.play();
        if (!this.hasMusic) {
            this.musicPlayer.setVolume(0, 0);
        }
        this.stickerManager.startPlayback();
    }

    private void stopPlayback() {
        releaseAudioPlayer();
        this.stickerManager.resetGiphyVisibility();
    }

    /**
     * The negative button finishes the activity and logs a preview cancel when a template is
     * loaded. The positive button passes no listener.
     */
    public void showExitDialog() {
        new NomalMessageDialog(this.view.getActivity()).setMessage(this.view.getActivity().getString(2131886303)).setNegativeButton(this.view.getActivity().getString(2131886367), false, new NomalMessageDialog.OnNegativeListener() {
            @Override
            public void onNegativeClick(NomalMessageDialog nomalMessageDialog) {
                PreviewPresenter.this.view.getActivity().finish();
                if (PreviewPresenter.this.template != null) {
                    MusicVideoEvents.previewCancel(PreviewPresenter.this.template.getId(), EditorSession.getInstance().getCategoryId());
                }
            }
        }).setPositiveButton(this.view.getActivity().getString(2131886337), true, null).showSafely();
    }

    private void recordElapsed() {
        long elapsedSeconds = (System.currentTimeMillis() - this.initTime) / 1000L;
    }

    /**
     * Passes the giphy's new timing to StickerPresenter.
     */
    public void updateGiphySticker(GiphyTransfer giphyTransfer) {
        this.stickerManager.updateGiphyTiming(giphyTransfer);
    }

    /**
     * Needs a text view already registered under the transfer's id. It copies in the new start and
     * end times and registers the view again.
     */
    public void updateTextSticker(TextTransfer textTransfer) {
        TextStickerItemView textView = this.stickerManager.getTextView(textTransfer.getId());
        textView.setStartTime(textTransfer.getStart());
        textView.setEndTime(textTransfer.getEnd());
        this.stickerManager.registerTextView(textView);
    }
}
