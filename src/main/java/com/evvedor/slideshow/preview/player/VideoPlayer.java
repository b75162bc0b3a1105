/*
 * Plays a video file from a filesystem path onto a PlayView's texture surface, reporting through
 * its own PlaybackCallback. The constructor registers the player with the view. The first
 * available surface triggers prepareFile 100 ms later, which checks the file, creates a
 * MediaPlayer and prepares it asynchronously. onPrepared records readiness, sizes the view and
 * starts playback while the surface is still ready. setVideoPath switches files by resetting the
 * existing player rather than building a new one, so it depends on prepareFile having run; surface
 * destruction releases both the Surface and the player, after which the getters return defaults.
 */
package com.evvedor.slideshow.preview.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.preview.view.PlayView;

import java.io.File;

import app.util2.ErrorLogger;

public class VideoPlayer implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private boolean prepared;
    private boolean surfaceReady;
    private MediaPlayer mediaPlayer;
    private PlayView playView;
    private Surface surface;
    private String videoPath;


    private PlaybackCallback callback;

    public VideoPlayer(PlayView view, String filePath) {
        this.playView = view;
        this.videoPath = filePath;
        LogUtils.i("videoPath     " + filePath);

        playView.setSurfaceTextureListener(this);
    }

    private void prepareFile() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File videoFile = new File(videoPath);
        // Any failed check returns silently with no callback, so a missing, unreadable, hidden or
        // empty file leaves mediaPlayer as it was and nothing starts.
        if (!videoFile.exists()
                || !videoFile.canRead()
                || videoFile.isDirectory()
                || videoFile.isHidden()
                || videoFile.length() <= 0) {
            return;
        }

        // Frees a previous player before creating the next, since the surface can become available
        // again after being destroyed.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            // Errors from an unsupported or unreadable source are caught below and reported as
            // code -1.
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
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

    /**
     * Returns 0 when no player exists, which includes the time after surface destruction;
     * otherwise the value comes from MediaPlayer in milliseconds.
     */
    public int getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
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
                // Passes the total duration, in milliseconds, as the progress value.
                callback.onProgress(mediaPlayer.getDuration());
            }
        }
    }

    public void release() {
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
     * Reuses the current player, so it works only after prepareFile has created one. Otherwise it
     * reports -1, though the new path is still stored and is what prepareFile opens on the next
     * surface-available event.
     */
    public void setVideoPath(String path){
        try {
            this.videoPath = path;

            if (mediaPlayer == null){
                if (callback != null) {
                    callback.onError(-1);
                }
                return;
            }

            // Cleared before reset so playIfReady cannot start the player while the new source
            // prepares; onPrepared sets it again and starts playback on its own.
            prepared = false;
            // reset returns the player to the idle state, where setDataSource is accepted; the
            // surface and listeners are then set again as in prepareFile.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            ErrorLogger.log(e);
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    /**
     * Does not call onProgress, unlike startPlayback.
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
        // Returning true consumes the error, so onCompletion does not follow it.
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
        // Deferred 100 ms on the main looper; by then surface holds the new Surface that
        // prepareFile attaches.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareFile();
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
