/*
 * Wraps one MediaPlayer for the playlist handler. playItem resets it and starts an asynchronous
 * prepare, and only after onPrepared sets the prepared flag do play, pause, seek, position and
 * duration reach the player; before that they do nothing or report 0. stop, release and any error
 * clear the flag again, so playback needs a new playItem before it can resume.
 */
package players;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

import media.MediaArtwork;

/**
 * The audio player of the playback service: plays a queue track (local file or URL) with the
 * platform MediaPlayer and reports prepared, completed and failed to the playlist handler.
 */
public class PlaybackStateListener implements MediaPlayerApi<MediaArtwork>, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaStatusListener<MediaArtwork> statusListener;
    /**
     * Guards the calls that MediaPlayer accepts only once a source is prepared. It is set in
     * onPrepared and cleared by playItem, stop, release and onError.
     */
    private boolean prepared;

    public PlaybackStateListener(Context context) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void playItem(MediaArtwork item) {
        prepared = false;
        try {
            // Returns the player to its idle state, so setDataSource is accepted even while an
            // earlier track is loaded or playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(item.getMediaUrl());
            // Returns at once; readiness arrives later through onPrepared, which is also what
            // passes it on to the status listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source that cannot be set, such as a bad path or URL, is reported to the handler
            // the same way as a playback error.
            if (statusListener != null) {
                statusListener.onError(this);
            }
        }
    }

    @Override
    public void play() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        prepared = false;
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        prepared = false;
        // Frees the native player, after which this object cannot play again.
        mediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long milliseconds) {
        if (prepared) {
            // MediaPlayer takes the position as int milliseconds, so the long is narrowed.
            mediaPlayer.seekTo((int) milliseconds);
        }
    }

    @Override
    public void setMediaStatusListener(MediaStatusListener<MediaArtwork> listener) {
        this.statusListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (statusListener != null) {
            statusListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (statusListener != null) {
            statusListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (statusListener != null) {
            statusListener.onError(this);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also fire
        // onCompletion for the failed track.
        return true;
    }
}
