package loaders;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus of the playback service: playback asks for focus before it starts, and a lasting
 * or transient loss of focus runs the pause action given with the request.
 */
public class MediaImageLoader<I> implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private Runnable onFocusLost;

    public MediaImageLoader(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus(Runnable onFocusLost) {
        this.onFocusLost = onFocusLost;
        return audioManager == null || audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                && onFocusLost != null) {
            onFocusLost.run();
        }
    }
}
