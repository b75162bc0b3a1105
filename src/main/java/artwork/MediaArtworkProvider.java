package artwork;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Media controls of the playback service: puts the playback state, position and the transport
 * actions that apply into the media session, so lock screen and headset controls follow the
 * player.
 */
public class MediaArtworkProvider {

    public MediaArtworkProvider(Context context) {
    }

    public void update(MediaSessionCompat mediaSession, boolean playing, boolean loading, long position,
                       boolean nextEnabled, boolean previousEnabled) {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                | (playing ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY);
        if (nextEnabled) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        if (previousEnabled) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        int state = loading ? PlaybackStateCompat.STATE_BUFFERING
                : playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position, playing ? 1f : 0f)
                .build());
        mediaSession.setActive(true);
    }
}
