/*
 * Drives the template detail screen: init reads the template and category from the intent and sets
 * up the view, audio player, loading dialog, SVGA parser, favorite state and ads. loadTemplate
 * then either downloads the template's SVGA file or decodes the copy already on disk. Decoding
 * stores photo slot sizes in EditorSession, writes the embedded audio to an mp3 and loops it
 * through MusicPlayer. The use button passes VIP and ad checks to useTemplate, which opens the
 * photo editor once svgaReady and videoEntity are set. Ad callbacks can restart the download, and
 * release cancels the download, the audio and pending retries.
 */
package app.preview2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.preview.player.VideoPlayer;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.v.DetailActivity;
import com.evvedor.slideshow.util.MeasureEntity;
import com.evvedor.slideshow.view.CommonDialog;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.proto.AudioEntity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialAdEntity;

import app.ad.InterstitialAdController;
import app.ads.RewardedAdManager4;
import config.AppConfig;
import contract.DetailView;
import app.events.RefreshListEvent;
import app.media.CrashReporter;
import app.musicdownload.FileDownloader;
import app.player.MusicPlayer;
import com.opensource.svgaplayer.utils.log.SVGALogger;
import tracking.ClickTracker;
import analytics.TemDetailEvents;
import app.util.CollectionUtils;
import app.util2.EditorSession;
import app.util2.FileUtils;
import app.util2.NetworkUtils;
import app.util2.PermissionHelper;
import app.util2.StorageDirs;
import app.util2.TemplateDbHelper;
import app.util2.ToastUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * The rewarded callbacks at the end of the class dismiss the loading dialog and may show an ad or
 * start the download.
 */
public class TemplateDetailPresenter implements AdCenterManager.RewardedListener {
    private DetailView view;
    private TemplateApiEntity template;
    /**
     * Holds the decoded animation and stays null until playSvga completes; openPhotoEditor does
     * nothing while it is null.
     */
    private SVGAVideoEntity videoEntity;
    private String categoryId;
    private FileDownloader downloader;
    private SVGAParser svgaParser;
    private MusicPlayer audioPlayer;
    private String audioPath;
    private CommonDialog dialog;
    //网络模板是否下载完成
    private boolean svgaReady = false;
    /**
     * Read by onRewardedLoaded and onRewardedShown; the loading dialog's cancel button clears it,
     * so a later load shows nothing.
     */
    private boolean waitingForAd;
    /**
     * Set by onRewardedFailed and checked in onRewardedClosed to decide whether to download and
     * enter the editor.
     */
    private boolean rewardEarned;
    // 视频播放状态监听
    private VideoPlayer.PlaybackCallback playerListener = new VideoPlayer.PlaybackCallback() {


        @Override
        public void onComplete() {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onProgress(int position) {
            // Progress means the video is playing, so the static preview image shown by init is
            // hidden.
            view.hideCenterImage();
        }
    };
    private ProgressDialog progressDialog;
    /**
     * Counts delayed decode retries; retryLoad stops scheduling them at 3.
     */
    int retryCount=0;
    /**
     * Bound to the thread that created the presenter. release drops its pending retries.
     */
    private Handler handler = new Handler();
    /**
     * Set at the end of a successful decode; together with a non-null videoEntity it turns
     * playSvga and retryLoad into no-ops.
     */
    boolean svgaLoaded=false;

    /**
     * init must run before the other methods, because template, audioPlayer, svgaParser and
     * progressDialog are created there.
     */
    public TemplateDetailPresenter(DetailView view) {
        this.view = view;
    }


    private void openPhotoEditor() {
        // The early returns cover a template not yet decoded, a missing or finishing screen, and
        // missing storage permission, which is requested while this tap is abandoned.
        if (videoEntity == null) {
            return;
        }

        if (view == null || view.getActivity().isFinishing()) {
            return;
        }
        if (!checkStoragePermission()) {
            ToastUtils2.showToast(R.string.need_sdcard_permission);
            return;
        }

        // Sets the session fields for the editor: max photo count, orientation through setTitle,
        // and category.
        EditorSession.getInstance().setIndex(template.getMaxPhotoCount());
        EditorSession.getInstance().setTitle(template.getOrientation());
        EditorSession.getInstance().setCategoryId(categoryId);
        List<AudioEntity> audios = videoEntity.getMovieItem().audios;
        // Builds the same path extractAudio writes: template 42 with audio key a1 gives
        // <audioDir>/42-a1.mp3, and an animation without audio gives <audioDir>/42.mp3.
        String audioPath = StorageDirs.getAudioDir() + "/" + template.getId();
        if (!CollectionUtils.isCollectionEmpty(audios)) {
            LogUtils.i("audioKey: " + audios.get(0).audioKey);
            audioPath = audioPath + "-" + audios.get(0).audioKey;
        } else {
            LogUtils.i("audioKey: list is null");
        }
        audioPath = audioPath + ".mp3";
        PhotoActivity.startWithTemplate(view.getActivity(), getSvgaPath(), audioPath, template,2);
        view.pauseVideo();
        view.pauseVideoDelayed();
    }

    public void onMenuItemClick(int itemId, BasePopupView popupView) {
        switch (itemId) {
            case R.id.ivBack:
                view.exitPage();
                TemDetailEvents.back();
                break;
            case R.id.mUseLayout:

                // Only a "no" status with a VIP template whose file is ready goes through
                // checkUnlockAndUse; every other case, including a VIP template still downloading,
                // falls through to useTemplate.
                if (AppConfig.vipStatus.equals("no")) {
                    if (template.isVIP && svgaReady) {
                        checkUnlockAndUse();
                        // This break keeps a VIP tap from also reaching useTemplate below.
                        break;
                    }
                }
                useTemplate();
                break;
            case R.id.mPlayLayout:
                // The play button toggles video playback in the view.
                closeView();
                break;
            case R.id.mCollectionIV:
                toggleFavorite();
                break;
        }
    }

    /**
     * 点击切换收藏状态
     */

    private void toggleFavorite() {
        try {
            // The stored row decides the current state, not the in-memory template; a template
            // that was never saved counts as not collected and becomes collected.
            TemplateApiEntity templateApiEntity = TemplateDbHelper.getTemplateById(template.getId());
            if (templateApiEntity != null && templateApiEntity.getCollectionType() == 1) {
                template.setCollectionType(0);
                view.setCollected(false);
                ToastUtils2.showToast(R.string.menu_toast1);
            } else {
                template.setCollectionType(1);
                view.setCollected(true);
                ToastUtils2.showToast(R.string.menu_toast2);
            }
            // The whole template is saved with the new flag, then a RefreshListEvent tagged with
            // the category is posted so list subscribers can reload. An exception is reported, and
            // the view state set above stays as it is.
            TemplateDbHelper.saveTemplate(template);
            RefreshListEvent event = new RefreshListEvent();
            event.setId(categoryId);
            event.post();
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
    }

    private void useTemplate() {
        // Logs the click, runs the ready-or-download decision, then pauses the detail video.
        TemDetailEvents.clickUse(template.getId(), categoryId);
        LogUtils.i("use 222222");
        prepareAndUse();
        closePanel();
    }

    private void prepareAndUse() {
        // The id is added before branching; a failed download started here removes it again,
        // because isNeedRemoveSelectedId is true.
        EditorSession.getInstance().addSelectedId(template.getId());
        if (svgaReady) {
            LogUtils.i("use 333333");
            openPhotoEditor();
        } else {
            if (NetworkUtils.isConnected(view.getActivity())) {
                LogUtils.i("use 44444");
                // enterEditor is false, so on success the file is decoded but the editor is not
                // opened; a later tap takes the svgaReady branch.
                downloadSvga(true, false);
            } else {
                // Offline with no file, the only result is a toast; the selected id added above
                // stays.
                ToastUtils2.showToast(R.string.load_template_failed);
            }

        }
    }

    private boolean checkStoragePermission() {
        // When permission is missing it is requested and false is returned, so the caller stops;
        // the grant result is not awaited here.
        if (!PermissionHelper.hasWriteStoragePermission(view.getActivity())) {
            PermissionHelper.requestWriteStoragePermission(view.getActivity());
            return false;
        } else {
            return true;
        }
    }

    private void updateLockState() {
        // Shows the favorite state stored in the database; a missing row means not collected.
        TemplateApiEntity t = TemplateDbHelper.getTemplateById(template.getId());
        if (t != null && t.getCollectionType() == 1) {
            view.setCollected(true);
        } else {
            view.setCollected(false);
        }
    }


    public void downloadSvga(final boolean isNeedRemoveSelectedId, final boolean enterEditor) {
        // Each call puts a new downloader in the field, so release cancels only the latest one.
        final String path = getSvgaPath();
        downloader = new FileDownloader();
        // Start time for the elapsed seconds reported with either outcome.
        final long startTime = System.currentTimeMillis();
        downloader.setUrl(template.getSvgaUrl());
        downloader.setPath(path);
        downloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onFailure() {
                svgaReady = false;
                view.onUseError();

                // Callers that pass true get the template id removed from the session's selection
                // on failure.
                if (isNeedRemoveSelectedId) {
                    EditorSession.getInstance().removeSelectedId(template.getId());
                }
                long l = System.currentTimeMillis();
                // Elapsed time is in whole seconds by integer division, so a 2,500 ms download
                // reports 2.
                int diff = (int) ((l - startTime) / 1000);
                TemDetailEvents.download(template.getId(), categoryId, "failed", 0, diff);
            }

            @Override
            public void onSuccess() {
                svgaReady = true;
                // Decodes the new file. With enterEditor the editor is tried right away, and it
                // returns early if the decode has not yet set videoEntity.
                playSvga(template.getId());
                if (enterEditor) {
                    openPhotoEditor();
                }
                long l = System.currentTimeMillis();
                int diff = (int) ((l - startTime) / 1000);
                TemDetailEvents.download(template.getId(), categoryId, "success", 0, diff);
            }

            @Override
            public void onProgress(int progress) {
                view.showProgress(progress);
            }

            @Override
            public void onStart() {
                // The view's use button is disabled once the download starts.
                view.disableUse();
            }


        });
        downloader.start();
    }

    public String getSvgaPath() {
        // This one location is shared by the download, the decode, the editor and loadTemplate's
        // existence check; template 42 maps to <svgaDir>/42Svga.
        return StorageDirs.getSvgaDir() + "/" + template.getId() + "Svga";
    }

    public void init(Intent intent) {
        // The template arrives as a Serializable extra and is cast directly, so an extra of
        // another type fails with ClassCastException.
        categoryId = intent.getStringExtra("INTENT_KEY_CATEGORY_ID");
        Serializable serializable = intent.getSerializableExtra("INTENT_KEY_TEMPLATEENTITY");
        template = (TemplateApiEntity) serializable;
        view.showTemplateInfo(template);
        view.showCenterImage(template.getPreview());
        audioPlayer = new MusicPlayer();
        // musicListener restarts the audio on completion, so the template's sound loops.
        audioPlayer.setListener(musicListener);

        progressDialog = new ProgressDialog(view.getActivity());
        progressDialog.setMessage(com.blankj.utilcode.util.StringUtils.getString(R.string.dialog_loading_video));
        // Cancel stops waiting for the ad and clears RewardedAdManager4's callback, so a load that
        // arrives later does not show an ad.
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, com.blankj.utilcode.util.StringUtils.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onDialogClick(dialog, which);

                        waitingForAd = false;
                        RewardedAdManager4.getInstance().clearCallback();

                    }
                });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The parser must exist before loadTemplate or a download success calls playSvga.
        initSvgaPlayer();

        updateLockState();

        // Any status other than "yes" gets ad preloading, and the interstitial controller decides
        // whether this visit shows an ad.
        if (!AppConfig.vipStatus.equals("yes")) {

            initAds();
            boolean shouldShowAds = InterstitialAdController.getInstance().shouldShowEveryThird();
            if (shouldShowAds) {
                // While the ad is up, these panel callbacks play the detail video and later pause
                // it.
                InterstitialAdController.getInstance().setAdStateListener(new InterstitialAdController.AdStateListener() {
                    @Override
                    public void onShowPanel() {
                        openPanel();
                    }

                    @Override
                    public void onHidePanel() {
                        // Closes the panel 900 ms after the ad hides. This uses a local handler on
                        // the current looper, so release does not remove it.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePanel();
                            }
                        }, 900);
                    }
                });
                // Shows the rewarded ad for the list-click placement; showRewardAd checks the
                // activity and VIP status again.
                showRewardAd();
            }
        }
    }

    public void release() {
        // Cancels and clears the current download.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        if (audioPlayer != null) {
            // Pauses the player, then releases it through stopSvga.
            audioPlayer.pause();
            stopSvga();
        }
        // A null token removes every pending runnable on the field handler, which drops scheduled
        // decode retries.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resumes the detail video after ads and unlock dialogs.
     */
    public void openPanel() {
        view.playVideo();
    }

    /**
     * Pauses the detail video before ads, the VIP page and template use.
     */
    public void closePanel() {
        view.pauseVideo();
    }

    private void initAds() {
        // Of this listener's callbacks, only onRewardedClosed acts, and it notifies the
        // interstitial controller.
        AdCenterManager.getInstance().setRewardedIndependListener(new AdCenterManager.RewardedIndependListener() {
            @Override
            public void onRewardedLoaded(AdEntity adEntity) {

            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedFailed(int i) {

            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedDismissed() {

            }

            @Override
            public void onRewardedClosed() {
                InterstitialAdController.getInstance().notifyAction();
            }
        });
        // Preloads the TEMPLATE_SAVE rewarded ad only when none is cached, so repeat visits do not
        // load it again.
        if (!AdCenterManager.getInstance().isRewardedIndependCached(AdRewardedType.TEMPLATE_SAVE.getType())) {
            AdCenterManager.getInstance().fillRewardedIndependList(AdRewardedType.TEMPLATE_SAVE.getType());
            AdCenterManager.getInstance().loadRewardedIndependAdPosition(AdRewardedType.TEMPLATE_SAVE.getType());
        }

    }

    private void initSvgaPlayer() {
        SVGALogger.INSTANCE.setLogEnabled(true);
        // One shared parser instance, set up with this activity.
        svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(view.getActivity());
        com.opensource.svgaplayer.SVGASoundManager soundManager = com.opensource.svgaplayer.SVGASoundManager.INSTANCE;
        soundManager.init();
        // Volume 0 mutes the sound the SVGA player would play itself; the audio is written out by
        // extractAudio and played through MusicPlayer instead.
        soundManager.setVolume(0.0f, null);
    }

        private MusicPlayer.PlayerListener musicListener = new MusicPlayer.PlayerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {
            // Plays again from audioPath on completion, which loops the template audio.
            startSvgaPlayback();
        }

        @Override
        public void onError(int what) {

        }
    };
    private void closeView() {
        // Toggles play and pause in the view.
        view.togglePlay();
    }

    /**
     * These four controls act only on audioPlayer, not on the decoded animation.
     */
    public void pauseSvga() {
        audioPlayer.pause();
    }

    public void startSvgaPlayback() {
        // The path is set again on each start, and it is null when the template has no audio.
        audioPlayer.setPath(audioPath);
        audioPlayer.play();
    }

    public void stopSvga() {
        // Releases the player; release calls this after pausing.
        audioPlayer.release();
    }

    public void resumeSvga() {
        audioPlayer.resume();
    }
    /**
     * Stops once loaded or after three attempts, each delayed 1000 ms. It runs on the field
     * handler, so release cancels pending ones.
     */
    private void retryLoad(final String svgaId) {

        if (videoEntity != null && svgaLoaded) {
            return;
        }


        if(retryCount >= 3)
            return;
        // The counter goes up before posting, so a failing decode gets three more tries after the
        // first, after which retryLoad does nothing.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSvga(svgaId);
            }
        }, 1000);
    }
    public void playSvga(final String svgaId) {
        // When the template is already decoded there is nothing to do, which also stops repeat
        // calls from downloads and retries.
        if (videoEntity != null && svgaLoaded) {
            return;
        }
        try {
            File file = new File(getSvgaPath());
            // A missing file throws here and is only reported; no retry is scheduled for it.
            FileInputStream inputStream = new FileInputStream(file);
            // svgaId is passed as the parser's cache key, and the result arrives through the
            // callback.
            svgaParser.decodeFromInputStream(inputStream, svgaId, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    try {

                        Map<String, Bitmap> map = svgaVideoEntity.getImageMap();
                        List<MeasureEntity> list = new ArrayList<>();
                        // Adds one MeasureEntity for each user photo key found in the image map,
                        // in the template's order; keys without an image are skipped, so the list
                        // may be shorter than the photo list.
                        for (String key : template.getUserPhotos()) {
                            if (map.containsKey(key)) {
                                MeasureEntity measureEntity = new MeasureEntity(map.get(key).getWidth(), map.get(key).getHeight());
                                list.add(measureEntity);
                            }
                        }
                        EditorSession.getInstance().setMeasureEntities(list);
                        // The animation's own sound pool is released because the audio plays
                        // through audioPlayer.
                        if (svgaVideoEntity.getSoundPool() != null) {
                            svgaVideoEntity.getSoundPool().release();

                        }
                        // videoEntity is set before the steps that can fail, but svgaLoaded only
                        // at the end, so after an exception retryLoad can still decode again.
                        videoEntity = svgaVideoEntity;
                        view.onUseFinished(template.getId(), true);
                        audioPath = extractAudio();
                        audioPlayer.setPath(audioPath);
                        // The activity is cast to DetailActivity, and audio starts only when that
                        // screen reports itself visible.
                        boolean isVisible = ((DetailActivity) view.getActivity()).isVisible();
                        if(isVisible){
                            audioPlayer.play();
                        }
                        view.onVideoLoaded(videoEntity);
                        svgaLoaded = true;
                        LogUtils.iTag("SVGAParser", "detail startSVGAShow onComplete end");
                    } catch (Exception e) {
                        LogUtils.iTag("SVGAParser", "detail startSVGAShow onComplete exception");
                        CrashReporter.reportError(e);
                        retryLoad(svgaId);
                    }
                }

                @Override
                public void onError() {
                    // Decode errors go through retryLoad under the same cap of three retries.
                    retryLoad(svgaId);
                    LogUtils.iTag("SVGAParser", "detail startSVGAShow decodeFromInputStream onError");

                }
            }, true, null, null);
        } catch (FileNotFoundException e1) {
            CrashReporter.reportError(e1);
        }
    }


    public void scaleView(int maxWidth, int maxHeight) {
        try {
            // Fits the video inside maxWidth by maxHeight and keeps the template's aspect ratio. A
            // 720x1280 template in 1080x1500 gives h = 1280*1080/720 = 1920, which is too tall, so
            // the width becomes 1500*720/1280 = 843 by integer division and h becomes 1500.
            int h = template.getRawHeight() * maxWidth / template.getWidth();
            if (h >= maxHeight) {
                maxWidth = maxHeight * template.getWidth() / template.getRawHeight();
                h = maxHeight;
            }
            view.setVideoSize(maxWidth, h);
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
    }

    private String extractAudio() {
        try {
            // The audio bytes are looked up in the movie's images map under the first audio
            // entry's key.
            Map<String, ByteString> images = videoEntity.getMovieItem().images;
            List<AudioEntity> audios = videoEntity.getMovieItem().audios;
            if (CollectionUtils.isCollectionEmpty(audios)) {
                // With no audio this returns null, which becomes audioPath for the player.
                return null;
            }
            ByteString byteString = images.get(audios.get(0).audioKey);
            // The path has the same format openPhotoEditor builds, so the path passed to the
            // editor names this file.
            String path = StorageDirs.getAudioDir() + "/" + template.getId() + "-" + audios.get(0).audioKey + ".mp3";
            FileUtils.writeBytes(byteString.toByteArray(), path);
            return path;
        } catch (Exception e) {
            // A key with no bytes leaves byteString null; that exception, like any write failure,
            // is reported and null is returned.
            CrashReporter.reportError(e);

            return null;
        }
    }

    /**
     * VIP 模板使用前的解锁检查：直接使用、跳转 VIP 页，
     * 或弹出 VIP 提醒弹窗（可看激励广告解锁）。
     */
    private void checkUnlockAndUse() {
        // VIP users use the template at once.
        if (AppConfig.vipStatus.equals("yes")) {
            onUseClick();
        } else {
            // Outside the countries the controller marks as VIP-pro, the user goes straight to the
            // VIP page.
            if (!InterstitialAdController.getInstance().isVipProCountry()) {
                showVipPage();
            } else {
                if (InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_DETAIL.getType())) {
                    // When the dialog was shown recently, it is skipped and the template unlocks
                    // at once.
                    if (InterstitialAdController.getInstance().isRecentlyShown()) {
                        onUseClick();
                        openPanel();
                    } else {
                        // With a rewarded ad ready, the remind dialog offers either the VIP page
                        // or an unlock by ad.
                        if (InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
                            VipRemindDialog vipRemindDialog = new VipRemindDialog(view.getActivity(), "Template");
                            vipRemindDialog.setActionListener(new VipRemindDialog.VipRemindConfirmListener() {
                                @Override
                                public void onAction(VipRemindDialog dialog2, String type) {
                                    VipActivity.startVip(view.getActivity(), type);
                                    dialog2.dismiss();
                                }
                            }).setVipListener(new VipRemindDialog.VipRemindActionListener() {
                                @Override
                                public void onVipRequired(VipRemindDialog dialog) {
                                    // Both callbacks, this one and the one given to showVipAd,
                                    // handle success the same way: they use the template, record
                                    // the showing for TYPE_DETAIL, dismiss the dialog and resume
                                    // the video.
                                    InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                                        @Override
                                        public void onSuccess() {
                                            onUseClick();
                                            InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_DETAIL.getType());
                                            dialog.dismiss();
                                            openPanel();
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The video pauses before the ad shows, and showVipAd's
                                    // onCancel resumes it.
                                    closePanel();
                                    InterstitialAdController.getInstance().showVipAd(view.getActivity(), new InterstitialAdController.VipAdCallback() {
                                        @Override
                                        public void onSuccess() {
                                            onUseClick();
                                            InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_DETAIL.getType());
                                            dialog.dismiss();
                                            openPanel();
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                            openPanel();
                                        }
                                    });
                                }
                            }).show();
                        } else {
                            // With no ad ready, the VIP page opens now and the remind ad is
                            // preloaded so a later attempt can offer the dialog.
                            showVipPage();
                            InterstitialAdController.getInstance().preloadVipRemind();
                        }
                    }
                } else {
                    // When the dialog is not due, the template unlocks without any ad.
                    onUseClick();
                    openPanel();
                }
            }
        }
    }

    private void showVipPage() {
        // Pauses the video, opens the VIP page with the source Template and logs the limit event.
        closePanel();
        VipActivity.startVip(view.getActivity(), "Template");
        TemDetailEvents.limit();
    }

    private void onUseClick() {
        useTemplate();
    }


    private void showRewardAd() {
        // Nothing is shown without a live activity or for VIP users.
        if (view == null || view.getActivity() == null || view.getActivity().isFinishing() || AppConfig.vipStatus.equals("yes")) {
            return;
        }

        // Runs the ad call on the UI thread, whatever thread calls this.
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCenterManager.getInstance().showRewardedAdWithPlacementAndType(AdRewardedType.TEMPLATE_LIST_CLICK.getType(), AdPlacementType.MAKE_VIDEO_TEMPLATE3.getType());
            }
        });
    }

    public void loadTemplate(){
        // The file on disk decides: a missing file is downloaded without entering the editor or
        // removing the id, and a present one is decoded now.
        if(!app.util.FileUtils.fileExists(getSvgaPath())){//文件不存在时重新下载
            svgaReady=false;
            downloadSvga(false,false);
        }else{
            svgaReady=true;
            playSvga(template.getId());
        }

    }

    @Override
    public void onRewardedLoaded(AdEntity adEntity) {
        LogUtils.i("DetailPresenter rewarded ad onRewardedAdLoaded");
        try {
            // Each rewarded callback first dismisses the loading dialog if it is showing and
            // reports any exception.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        // Shows the ad only while the user is still waiting, and clears the flag first so a second
        // load does nothing.
        if (waitingForAd) {
            waitingForAd = false;
            showInterstitialOrDialog(adEntity);
        }
    }

    public void showInterstitialOrDialog(final AdEntity ad) {
        // AdMob interstitial entities are shown directly; other ads first get a confirm dialog.
        if (ad instanceof AdmobInterstitialAdEntity) {
            AdCenterManager.getInstance().showRewardedAd(ad);
        } else {
            dialog = new CommonDialog(view.getActivity());

            // The button wired as negative shows the ad, and the one wired as positive only
            // dismisses the dialog.
            dialog.setTitleText(R.string.ad_dialog_title1)
                    .setMessage(R.string.ad_dialog_desp2)
                    .setPositiveText(R.string.ad_dialog_negarive)
                    .setNegativeText(R.string.ad_dialog_positive)
                    .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            AdCenterManager.getInstance().showRewardedAd(ad);
                        }
                    })
                    .setPositiveListener(new CommonDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }


    }


    @Override
    public void onRewardedShown() {
        LogUtils.i("DetailPresenter rewarded ad onRewardedAdLoading");
        // The loading dialog appears only while waiting, never a second time, and not on a
        // finishing activity.
        if (waitingForAd) {
            try{
                if(progressDialog != null && progressDialog.isShowing()){
                    return;
                }

                if (!view.getActivity().isFinishing()) {
                    progressDialog.show();
                }

            } catch (Exception e){
                CrashReporter.reportError(e);
            }

        }
    }

    @Override
    public void onRewardedFailed(int i) {
        LogUtils.i("DetailPresenter rewarded ad onUserEarnedReward count = " + i);
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        // Marks the reward and passes i to EditorSession.addStep; onRewardedClosed then starts the
        // download into the editor.
        rewardEarned = true;
        EditorSession.getInstance().addStep(i);
    }

    @Override
    public void onRewardedClicked() {
        LogUtils.i("DetailPresenter rewarded ad onRewardedAdFailedToLoad");
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        // Downloads and opens the editor, removing the selected id on failure.
        downloadSvga(true, true);
    }

    @Override
    public void onRewardedDismissed() {
    }

    @Override
    public void onRewardedClosed() {
        LogUtils.i("DetailPresenter rewarded ad onRewardedAdClosed");
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        // Downloads only when onRewardedFailed has set the flag.
        if (rewardEarned) {
            downloadSvga(true, true);
        }

    }
}
