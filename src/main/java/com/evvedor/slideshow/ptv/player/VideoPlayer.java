/*
 * Plays one video file into a PlayView's TextureView, registering itself as the view's surface
 * listener in the constructor. Playback needs the surface and a prepared player.
 * onSurfaceTextureAvailable schedules preparePlayer 100 ms later on the main looper, and
 * onPrepared marks the player ready. Every start method checks surfaceReady, prepared and a
 * non-null player, so an early call does nothing. With autoPlay, onPrepared starts playback
 * itself; otherwise callers use startMuted, startWithSound or startIfReady. Destroying the surface
 * releases the surface and player, and a new surface builds a fresh player.
 */
package com.evvedor.slideshow.ptv.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.evvedor.slideshow.preview.view.PlayView;

import java.io.File;

import app.media.CrashReporter;
import app.image.util.LogUtils;

/**
 * 视频播放器辅助类
 * 统一处理 SurfaceTexture 生命周期和 MediaPlayer 状态
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private String path;
    /**
     * When true, preparePlayer skips its existence, readability, type and size checks on the path.
     */
    private boolean skipValidation;
    private boolean autoPlay=true;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set when the texture becomes available and cleared when it is destroyed.
     */
    private boolean surfaceReady;
    /**
     * Set only in onPrepared and cleared by release and changePath, so a start never runs against
     * a source still being prepared.
     */
    private boolean prepared;
    /**
     * Main-looper handler for the delayed preparePlayer. release clears it so a queued prepare
     * cannot run afterwards.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayView playView;

    private PlaybackListener listener;

    public VideoPlayer(PlayView playView, String path, boolean skipValidation, boolean autoPlay) {
        this.playView = playView;
        this.path = path;
        this.skipValidation = skipValidation;
        this.autoPlay = autoPlay;
        playView.setSurfaceTextureListener(this);
    }

    /**
     * Returns silently, with no listener call, on an empty path or on a file that is missing,
     * unreadable, a directory, hidden or empty. Otherwise it releases any previous player and
     * prepares asynchronously; setup exceptions are reported and surfaced as onError(-1).
     */
    private void preparePlayer() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!skipValidation) {
            File file = new File(path);
            if (!file.exists() || !file.canRead()
                    || file.isDirectory() || file.isHidden() || file.length() <= 0) {
                return;
            }
        }
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            CrashReporter.reportError(e);
            if (listener != null) {
                listener.onError(-1);
            }
        }
    }

    /**
     * Called from onPrepared, when the decoded width and height are known.
     */
    private void notifyVideoSize() {
        if (playView != null && mediaPlayer != null) {
            playView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 暂停播放（保留视频）
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts at whatever volume was last set and reports the duration in milliseconds through
     * onStart.
     */
    public void startIfReady() {
        if (surfaceReady && prepared && mediaPlayer != null) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart(mediaPlayer.getDuration());
            }
        }
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        prepared = false;
        // Pending callbacks are dropped first, so a delayed preparePlayer scheduled by the surface
        // cannot recreate the player after release.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            LogUtils.logVerbose("release");
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 自动播放模式下带声音恢复播放
     */
    public void resumeIfAutoPlay() {
        // Does nothing when autoPlay is false.
        if (autoPlay) {
            startWithSound();
        }
    }

    /**
     * Reuses the current player through reset() instead of building a new one, so a player from an
     * earlier preparePlayer must exist. The new path is not put through preparePlayer's file
     * checks. With autoPlay, playback starts again from onPrepared.
     */
    public void changePath(String path) {
        try {
            this.path = path;
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this.path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            CrashReporter.reportError(e);
            if (listener != null) {
                listener.onError(-1);
            }
        }
    }

    /**
     * Volume is zeroed even when playback cannot start yet, so a later start from onPrepared under
     * autoPlay also plays silently.
     */
    public void startMuted() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (prepared && surfaceReady && mediaPlayer != null) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart(mediaPlayer.getDuration());
            }
        }
    }

    /**
     * Restores full volume before starting. Unlike startMuted and startIfReady, it does not call
     * listener.onStart.
     */
    public void startWithSound() {
        if (prepared && surfaceReady && mediaPlayer != null) {
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
        }
    }

    /**
     * timeMs is in milliseconds; the call is ignored when no player exists.
     */
    public void seekTo(int timeMs) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(timeMs);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        notifyVideoSize();
        if (autoPlay) {
            startIfReady();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        // Stored before the delayed preparePlayer runs, because preparePlayer binds this Surface
        // to the new player.
        this.surface = new Surface(surface);
        // 延迟 100ms 后在主线程准备播放器
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparePlayer();
            }
        }, 100);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture. The Surface and player
        // are released first so nothing keeps drawing into it.
        surfaceReady = false;
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * onStart receives the duration in milliseconds. onError receives MediaPlayer's what code, or
     * -1 for a setup exception.
     */
    public interface PlaybackListener {
        void onStart(int duration);

        void onComplete();

        void onError(int errorCode);
    }

}
