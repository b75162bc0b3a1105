/*
 * Wraps a MusicPlayer for the edit preview. It sets the track path, plays, pauses, seeks and
 * releases the player, and it plays again whenever the player reports completion, so the track
 * repeats. reportProgress also publishes the total duration through AppConfig.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.music.bean.Music;

import config.AppConfig;
import app.player.MusicPlayer;
import app.util2.Log2;

public class PlayPresenter {

    private MusicPlayer player;

    private Music music;

    public PlayPresenter() {
        player = new MusicPlayer();
        player.setListener(playerListener);
    }

    private MusicPlayer.PlayerListener playerListener = new MusicPlayer.PlayerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {
            onPlaybackComplete();
        }

        @Override
        public void onError(int errorType) {

        }
    };

    public void play() {
        player.play();
    }

    /**
     * Reached from the listener's onComplete, so playback restarts after each completion until
     * pause or stop.
     */
    public void onPlaybackComplete() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.release();
    }

    /**
     * totalDuration is stored in AppConfig before the player's progress timer starts, with false
     * as the last argument.
     */
    public void reportProgress(int totalDuration, int max, int current) {
        Log2.d("PlayPresenter  cutdownTime    totalDuration=" + totalDuration + ",max=" + max + ",current=" + current);
        AppConfig.totalDuration = totalDuration;
        player.startProgressTimer(totalDuration, max, current, false);
    }

    public void seekTo(int start) {
        player.setSeekPosition(start);
    }

    /**
     * A null Music sets an empty path instead of keeping the previous one; loadPreviewMusic does
     * exactly the same.
     */
    public void setMusic(Music music) {
        this.music = music;
        if (music != null) {
            player.setPath(music.getPath());
        } else {
            player.setPath("");
        }
    }

    public void loadPreviewMusic(Music music) {
        this.music = music;
        if (music != null) {
            player.setPath(music.getPath());
        } else {
            player.setPath("");
        }
    }
}
