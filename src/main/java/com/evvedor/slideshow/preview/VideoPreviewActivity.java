/*
 * Video preview screen. It finds its views, then creates a VideoPreviewPresenter that reads the
 * launch intent and drives playback through the PreviewView methods (play button, progress bar,
 * play view, close). Clicks on every listened view go to one listener that forwards the view id to
 * the presenter. Lifecycle callbacks and EventBus events for ads, VIP status and music screens
 * pause or resume playback through the presenter, and non-VIP users get a native ad in
 * adContainer.
 */
package com.evvedor.slideshow.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.video.bean.Video;
import com.evvedor.slideshow.vip.VipEvent;
import com.vt.lib.adcenter.AdCenterManager;

import adevent.AdShowEvent;
import adevent.AdHideEvent;

import app.preview.VideoPreviewPresenter;
import app.preview.view.PreviewView;

import analytics.VideoPageEvents;

import app.media.MediaPaths;

import app.util2.ScreenUtils;

import config.AppConfig;

import org.greenrobot.eventbus.Subscribe;

import holder.MusicShowEvent;
import holder.MusicHolder;

import tracking.ClickTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Preview screen whose presenter drives playback through PreviewView.
 */
public class VideoPreviewActivity extends BaseActivity implements PreviewView {
    private ImageView backButton, moreButton, exportButton, fullscreenButton, settingsButton, deleteButton, playButton, placeholderImage;
    private RelativeLayout controlsContainer, previewContainer;
    private ProgressBar progressBar;
    private PlayView playView;
    private LinearLayout adContainer;
    private VideoPreviewPresenter presenter;

    /**
     * Listener común, se controla según el ID de la vista.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // presenter is dereferenced here. Both setupViews and setupPresenter run inside
            // onCreate, so presenter is set before any click can be delivered.
            ClickTracker.track(view);
            presenter.onClick(view.getId());
        }
    };

    /**
     * Inicializa vista y presenter
     */
    private void init() {
        // Views must exist before the presenter is built, because applyVipState, called at the end
        // of setupPresenter, touches adContainer and placeholderImage.
        setupViews();
        setupPresenter();
    }

    /**
     * Inicializa presentador
     */
    private void setupPresenter() {
        presenter = new VideoPreviewPresenter(this);
        // The launch intent, carrying the VIDEO, FROM, ISNEEDSTOP, Music and optional isTemplate
        // extras, is handed to the presenter.
        presenter.init(getIntent());

        // Applied only once the presenter exists, because the VIP branch calls presenter.onResume.
        applyVipState(AppConfig.vipStatus);
    }

    /**
     * Configura vistas
     */
    private void setupViews() {
        setContentView(R.layout.activity_preview);
        // The Subscribe methods below receive events only between this registration and the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);

        controlsContainer = (RelativeLayout) findViewById(R.id.controls_container);
        controlsContainer.setOnClickListener(clickListener);

        moreButton = (ImageView) findViewById(R.id.more_button);
        moreButton.setOnClickListener(clickListener);

        settingsButton = (ImageView) findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(clickListener);

        deleteButton = (ImageView) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(clickListener);

        previewContainer = (RelativeLayout) findViewById(R.id.preview_container);
        previewContainer.setOnClickListener(clickListener);

        playView = (PlayView) findViewById(R.id.play_view);
        playButton = (ImageView) findViewById(R.id.play_button);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);
        fullscreenButton.setOnClickListener(clickListener);

        exportButton = (ImageView) findViewById(R.id.export_button);
        exportButton.setOnClickListener(clickListener);

        placeholderImage = (ImageView) findViewById(R.id.placeholder_image);

        adContainer = (LinearLayout) findViewById(R.id.ad_container);

        // AppConfig.vipStatus must be non-null, and only the exact value "yes" skips loading the
        // native ad. The container is made visible here only when the ad layout loads; a failed
        // load changes nothing.
        if (!AppConfig.vipStatus.equals("yes")) {
            AdCenterManager.getInstance().loadNativeAdWithCallback(
                    AdPlaceType.VIDEO_PREVIEW.getType(), adContainer, new AdCenterManager.NativeLayoutListener() {

                        @Override
                        public void onNativeLayoutFailed(LinearLayout linearLayout) {
                        }

                        @Override
                        public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }

            );
        }

        // Makes the preview area square: on a 1080-pixel-wide screen, both width and height become
        // 1080. The cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = layoutParams.width;
        previewContainer.setLayoutParams(layoutParams);

        MediaPaths.setSecondaryIcon(placeholderImage);
    }

    /**
     * Muestra o no el banner dependiendo si es o no VIP
     *
     * @param vipStatus Status VIP
     */
    private void applyVipState(String vipStatus) {
        // vipStatus must be non-null. For "yes", the ad is hidden and the presenter's onResume
        // runs; any other value, such as "no", shows the ad container. Both branches reset the
        // placeholder icon.
        if (vipStatus.equals("yes")) {
            adContainer.setVisibility(View.GONE);
            MediaPaths.setSecondaryIcon(placeholderImage);
            presenter.onResume();
        } else {
            adContainer.setVisibility(View.VISIBLE);
            MediaPaths.setSecondaryIcon(placeholderImage);
        }
    }

    public static void startPreview(Context context, Video video, Music music, boolean isAdShow, int from) {
        // Video and Music travel as intent extras, so they must be serializable or parcelable;
        // isAdShow is stored under the ISNEEDSTOP key.
        Intent mIntent = new Intent(context, VideoPreviewActivity.class);
        mIntent.putExtra("VIDEO", video);
        mIntent.putExtra("FROM", from);
        mIntent.putExtra("ISNEEDSTOP", isAdShow);
        mIntent.putExtra("Music", music);
        context.startActivity(mIntent);
    }

    public static void startPreviewFromTemplate(Context context, Video video, Music music, boolean isAdShow, int from, boolean isTemp) {
        // Same as startPreview plus the isTemplate flag; intents built by startPreview simply lack
        // that extra.
        Intent mIntent = new Intent(context, VideoPreviewActivity.class);
        mIntent.putExtra("VIDEO", video);
        mIntent.putExtra("FROM", from);
        mIntent.putExtra("ISNEEDSTOP", isAdShow);
        mIntent.putExtra("isTemplate", isTemp);
        mIntent.putExtra("Music", music);
        context.startActivity(mIntent);
    }

    /**
     * Cierra la pantalla de previsualización.
     *
     */
    @Override
    public void close() {
        finish();
    }

    /**
     * Oculta el botón de reproducción.
     *
     */
    @Override
    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * Muestra el botón de reproducción.
     *
     */
    @Override
    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Devuelve la vista de reproducción.
     *
     */
    @Override
    public PlayView getPlayView() {
        return playView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter after the base class has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdHideEvent(AdHideEvent adHideEvent) {
        LogUtils.d("onAdHideEvent");
        // The flag is updated before the playback call, so the presenter already holds the current
        // ad state when it resumes.
        presenter.isAdShow = false;
        presenter.resumePlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdShowEvent(AdShowEvent adShowEvent) {
        LogUtils.d("onAdShowEvent");
        // Marks the ad as showing before pausing, the reverse of the hide handler.
        presenter.isAdShow = true;
        presenter.pausePlayback();
    }

    /**
     * Método sobreescrito para inicializar todos los componentes de la actividad
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCropPreviewMusicEvent(MusicHolder musicHolder) {
        // Music chosen elsewhere reaches the presenter through this event.
        presenter.onMusicChosen(musicHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops events from reaching this activity before the presenter is
        // torn down. After that, the native ad for this placement is released, Glide's memory
        // cache is cleared and VideoPageEvents is disabled.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();

        // Release banner's views
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.VIDEO_PREVIEW.getType());
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
        VideoPageEvents.enabled = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicShowEvent(MusicShowEvent musicShowEvent) {
        // Playback is paused while the music screen is shown.
        presenter.pausePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused in both onPause and onStop, and resumed in onResume, so the presenter may receive
        // two pause calls in a row.
        presenter.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.pausePlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        String vipStatus = vipEvent.getValue();
        // VIP changes are ignored once the activity is finishing, so a closing screen neither
        // touches its views nor resumes playback.
        if (!this.isFinishing()) {
            applyVipState(vipStatus);
        }
    }

    /**
     * Actualiza la barra de progreso.
     *
     */
    @Override
    public void seekTo(int mTime) {
        // ProgressBar clamps the value into its 0..max range, so a time beyond max shows as full.
        progressBar.setProgress(mTime);
    }

    /**
     * Devuelve esta actividad.
     *
     */
    @Override
    public Activity getActivity() {
        // Gives the presenter this screen as a plain Activity.
        return this;
    }
}
