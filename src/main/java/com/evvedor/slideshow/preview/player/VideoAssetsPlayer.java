/*
 * Plays a video bundled in the app's assets onto a PlayView's texture surface. The constructor
 * registers the player as the view's surface listener. Once the surface is available, it is
 * wrapped in a Surface, and 100 ms later on the main thread the asset is opened and asynchronous
 * preparation starts. onPrepared marks the player prepared, passes the video dimensions to the
 * view and starts playback, which needs both prepared and surfaceReady to be true. Destroying the
 * surface releases the Surface and the MediaPlayer, and a PlaybackCallback, if set, hears about
 * playback start, completion and errors.
 */
package com.evvedor.slideshow.preview.player;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.preview.view.PlayView;

import app.util2.ErrorLogger;

public class VideoAssetsPlayer implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Set only in onPrepared and cleared in release, so start calls never reach a player that is
     * still preparing or already released.
     */
    private boolean prepared;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed.
     */
    private boolean surfaceReady;
    private MediaPlayer mediaPlayer;
    private PlayView playView;
    private Surface surface;
    private String videoPath;

    private PlaybackCallback callback;

    public VideoAssetsPlayer(PlayView view, String filePath) {
        this.playView = view;
        this.videoPath = filePath;
        LogUtils.i("videoPath     " + filePath);

        playView.setSurfaceTextureListener(this);
    }

    private void prepareMedia() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // Frees any earlier player first, so a repeated surface-available event does not leave the
        // old instance running beside the new one.
        release();
        // A failure to open the asset lands in the catch below and is reported to the callback as
        // error code -1.
        try (AssetFileDescriptor assetsFD = SlideshowApplication.getAppContext().getAssets().openFd(videoPath)) {
            if (assetsFD == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetsFD.getFileDescriptor(), assetsFD.getStartOffset(), assetsFD.getLength());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Returns at once; onPrepared or onError fires later through the listeners set above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    private void updateVideoSize() {
        if (playView != null && mediaPlayer != null) {
            playView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void startPlayback() {
        if (surfaceReady && prepared && mediaPlayer != null) {
            mediaPlayer.start();
            if (callback != null) {
                // Reports the total duration in milliseconds, not the current position, each time
                // this method actually starts playback.
                callback.onProgress(mediaPlayer.getDuration());
            }
        }
    }

    public void release() {
        // Cleared before releasing, so playIfReady and startPlayback fail their checks until a new
        // preparation completes.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void resume() {
        playIfReady();
    }

    /**
     * Unlike startPlayback, this does not notify the callback, so resuming never repeats
     * onProgress.
     */
    public void playIfReady() {
        if (prepared && surfaceReady && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            callback.onError(what);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        updateVideoSize();
        startPlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceReady = true;
        surface = new Surface(surfaceTexture);
        // Preparation is deferred by 100 ms instead of running inside this callback; surface is
        // already set, so prepareMedia hands it to the new player.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareMedia();
            }
        }, 100);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceReady = false;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        release();
        // Returning true tells the TextureView it may release the SurfaceTexture now, since
        // nothing here renders into it afterward.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public interface PlaybackCallback {
        void onProgress(int progress);

        void onComplete();

        void onError(int errorCode);
    }
}
