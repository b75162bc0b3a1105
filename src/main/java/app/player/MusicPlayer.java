/*
 * Plays one music file through a MediaPlayer and runs a 100 ms progress timer that fades the
 * volume out over the last two seconds. play releases any old player, then creates and prepares a
 * fresh one asynchronously. onPrepared starts it unless pause was called first, then seeks to the
 * stored position. resume reuses a prepared player or rebuilds it through play, and restarts the
 * timer from the saved tick. Player callbacks forward start, completion and error to an optional
 * listener.
 */
package app.player;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import io.reactivex.Observable;
import app.reactive.ValueObserver;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import app.util2.ErrorLogger;
import app.util2.Log2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.rx.schedulers.RxSchedulers;

/**
 * Registered as its own prepared, completion and error listener on every player that play creates.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface PlayerListener {
        void onStart();

        void onComplete();

        void onError(int error);
    }

    private MediaPlayer player;

    /**
     * Milliseconds passed to seekTo once playback starts; 0 means no seek.
     */
    private int seekPosition = 0;
    /**
     * Set by pause, so a prepare that completes afterwards does not start playback.
     */
    private boolean paused = false;
    private boolean prepared = false;
    private String path;

    private PlayerListener listener;

    /**
     * Tick index of the progress timer. It is kept across pause so resume continues the count, and
     * reset to 0 when a non-resume timer starts or the last tick is reached.
     */
    private long currentTime;
    private Disposable progressSubscription;
    int volume = 1;
    int savedVolume = 1;

    private int totalDuration;
    private int maxVolume;
    private int voice;

    private void releaseSubscription() {
        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    /**
     * 播放进度计时器 *
     */
    @SuppressLint("CheckResult")
    public void startProgressTimer(int totalDuration, int maxVolume, int voice, boolean isResume) {
        if (!isResume) currentTime = 0;

        this.totalDuration = totalDuration;
        this.maxVolume = maxVolume;
        this.voice = voice;
        // Tick at which the last two seconds begin, in 100 ms ticks. 30000 ms gives (30 - 2) * 10
        // = 280 out of 300 ticks.
        final long endIndex = (long) ((totalDuration / 1000 - 2) * 10);

        // Disposing any running timer first keeps two timers from writing currentTime and the
        // volume at once.
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }

        // Emits tick numbers from currentTime onward, one every 100 ms with no initial delay,
        // delivered on the main thread.
        Observable
                .intervalRange(currentTime, (totalDuration / 100), 0, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValueObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressSubscription = d;
                    }

                    @Override
                    public void onNext(Long number) {
                        currentTime = number;

                        if (number >= totalDuration / 100 - 1) {  //播放完成
                            currentTime = 0;
                            progressSubscription.dispose();
                        } else if (number >= endIndex) {  //在快要结束时 开始 音量递减
                            // Ticks left, used as the fade factor over 20. For example, at tick
                            // 285 of 300, ticksLeft = 15 and the factor is 0.75. With voice 50 and max
                            // 100, the volume is 0.50 * 0.75 = 0.375.
                            long ticksLeft = (totalDuration / 100) - number;
                            // The fade factor falls from 1.0 at tick 280 of 300 to 0.10 at tick
                            // 298. Tick 299 takes the completion branch above instead.
                            float volume = divide(voice, maxVolume, 2) * divide(ticksLeft, 20, 2);
                            if (player != null) {
                                player.setVolume(volume, volume);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds both BigDecimals from their decimal strings so values divide as written, then rounds
     * the quotient half up to scale places: divide(50, 100, 2) gives 0.50. A zero divisor throws
     * ArithmeticException.
     */
    public Float divide(double v1, double v2, int scale) {//除法，四舍五入保留 scale 位小数
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        Float sd = Float.parseFloat(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP) + "");
        return sd;
    }


    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public void pause() {
        paused = true;
        if (player != null) {
            player.pause();
            // Disposed only when a player exists. currentTime is kept so resume can continue the
            // count.
            releaseSubscription();
        }
    }

    public void play() {
        if (TextUtils.isEmpty(path)) {
            LogUtils.i("bofanglujing  000 " + path);
            return;
        }
        if (!FileUtils.isFileExists(path)) {
            LogUtils.i("bofanglujing 11111" + path);
            return;
        }
        paused = false;
        // Any earlier player is released before the length check, so a zero-length file leaves no
        // player at all.
        release();

        File musicFile = new File(path);
        if (musicFile.length() == 0) {
            ToastUtils
                    .showShort(SlideshowApplication.getAppContext().getResources().getString(R.string.unable_to_play_music_file));
            return;
        }

        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // Playback starts only in onPrepared, once preparation completes.
            player.prepareAsync();
            LogUtils.i("bofanglujing " + path);
        } catch (Exception e) {

            musicFile = new File(path);
            StringBuffer sb = new StringBuffer();
            sb.append(e.getMessage());
            sb.append("/");
            sb.append(path);
            sb.append("/");
            sb.append(musicFile.exists());
            sb.append("/");
            sb.append(musicFile.length());

            LogUtils.i("musicFile.length()       " + musicFile.length());

            ErrorLogger.logError(new RuntimeException(sb.toString()));

            if (listener != null) {
                this.listener.onError(-1);
                releaseSubscription();
            }
        }
    }

    /**
     * Resets prepared and paused even when no player exists, so the next resume goes through play.
     */
    public void release() {
        prepared = false;
        paused = false;

        if (player != null) {
            player.release();
            player = null;

            releaseSubscription();
        }
    }

    /**
     * A prepared player restarts in place; otherwise play rebuilds it from the path. The timer
     * then restarts with the values of the last startProgressTimer call and keeps currentTime.
     */
    public void resume() {
        paused = false;
        if (player != null && prepared) {
            player.start();
        } else {
            play();
        }

        Log2.d("MusicPlayer  resume   totalDuration=" + totalDuration + ",max=" + maxVolume + ",current=" + voice);
        startProgressTimer(totalDuration, maxVolume, voice, true);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    // callbacks

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            this.listener.onComplete();
            releaseSubscription();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            this.listener.onError(what);
            releaseSubscription();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (mp != null) {
            try {
                if (!paused) {
                    mp.start();
                    if (listener != null) {
                        this.listener.onStart();
                    }

                    // The seek runs after start, so playback begins at 0 and then jumps to
                    // seekPosition.
                    if (seekPosition > 0) {
                        mp.seekTo(seekPosition);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
                if (listener != null) {
                    this.listener.onError(-1);
                }
            }
        }
    }

    public void setVolume(int volume, int savedVolume) {
        // The two ints are widened to the float left and right channel volumes of
        // MediaPlayer.setVolume.
        player.setVolume(volume, savedVolume);
        this.volume = volume;
        this.savedVolume = volume;
    }
}
