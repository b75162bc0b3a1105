// Stand-in for playlistcore's default playlist handler (playlistcore is not served by any registry;
// the app imports it under the package "handlers"): plays the queue in the music service.
package handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.devbrackets.android.playlistcore.components.mediasession.DefaultMediaSessionProvider;
import com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

import app.playback.PlaybackQueue;
import artwork.MediaArtworkProvider;
import loaders.MediaImageLoader;
import media.MediaArtwork;

/**
 * Playback of the music service: plays the queue's current track with the service's media player,
 * moves on to the next track when one ends, and keeps the notification, the media session and the
 * queue's listeners up to date. While a track plays the service runs in the foreground.
 */
public class PlaylistHandlerImpl implements PlaylistHandler<MediaArtwork>, MediaStatusListener<MediaArtwork> {

    private static final int NOTIFICATION_ID = 1564;

    private final Context context;
    private final Class<? extends Service> serviceClass;
    private final PlaybackQueue playlistManager;
    private final ImageProvider<MediaArtwork> imageProvider;
    private final DefaultPlaylistNotificationProvider notificationProvider;
    private final DefaultMediaSessionProvider mediaSessionProvider;
    private final MediaArtworkProvider mediaControlsProvider;
    private final MediaImageLoader<MediaArtwork> audioFocusProvider;
    private final MediaStatusListener<MediaArtwork> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Service service;
    private MediaPlayerApi<MediaArtwork> player;
    private MediaArtwork currentItem;
    private long seekPosition;
    private boolean startPaused;
    private boolean loading;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                playlistManager.onProgressUpdated(new MediaProgress(player.getCurrentPosition(), player.getDuration()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlaylistHandlerImpl(Context context, Class<? extends Service> serviceClass, PlaybackQueue playlistManager,
                               ImageProvider<MediaArtwork> imageProvider,
                               DefaultPlaylistNotificationProvider notificationProvider,
                               DefaultMediaSessionProvider mediaSessionProvider,
                               MediaArtworkProvider mediaControlsProvider,
                               MediaImageLoader<MediaArtwork> audioFocusProvider,
                               MediaStatusListener<MediaArtwork> listener) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.playlistManager = playlistManager;
        this.imageProvider = imageProvider;
        this.notificationProvider = notificationProvider;
        this.mediaSessionProvider = mediaSessionProvider;
        this.mediaControlsProvider = mediaControlsProvider;
        this.audioFocusProvider = audioFocusProvider;
        this.listener = listener;
    }

    @Override
    public void setup(Service service) {
        this.service = service;
        playlistManager.setPlaylistHandler(this);
    }

    @Override
    public void tearDown() {
        handler.removeCallbacks(progressUpdate);
        audioFocusProvider.abandonFocus();
        playlistManager.setPlaylistHandler(null);
        mediaSessionProvider.get().release();
        service = null;
    }

    @Override
    public void startItemPlayback(long positionMillis, boolean startPaused) {
        MediaArtwork item = playlistManager.getCurrentMedia();
        if (item == null) {
            stop();
            return;
        }
        // Only the first releasable player is ever taken, and it is kept for all later items;
        // playlistcore's default handler instead picks, for each item, a player whose handlesItem
        // accepts that item.
        if (player == null && !playlistManager.getReleasables().isEmpty()) {
            player = playlistManager.getReleasables().get(0);
            player.setMediaStatusListener(this);
        }
        if (player == null) {
            setState(PlaybackState.ERROR);
            return;
        }
        currentItem = item;
        seekPosition = positionMillis;
        this.startPaused = startPaused;
        loading = true;
        handler.removeCallbacks(progressUpdate);
        imageProvider.updateImages(item);
        setState(PlaybackState.PREPARING);
        player.playItem(item);
    }

    @Override
    public void onPrepared(MediaPlayerApi<MediaArtwork> mediaPlayer) {
        loading = false;
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
        if (!startPaused && audioFocusProvider.requestFocus(pauseOnFocusLoss)) {
            mediaPlayer.play();
            setState(PlaybackState.PLAYING);
            handler.post(progressUpdate);
        } else {
            setState(PlaybackState.PAUSED);
        }
        if (listener != null) {
            listener.onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onCompletion(MediaPlayerApi<MediaArtwork> mediaPlayer) {
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
        next();
    }

    @Override
    public void onError(MediaPlayerApi<MediaArtwork> mediaPlayer) {
        loading = false;
        handler.removeCallbacks(progressUpdate);
        setState(PlaybackState.ERROR);
        if (listener != null) {
            listener.onError(mediaPlayer);
        }
    }

    private final Runnable pauseOnFocusLoss = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                togglePlayPause();
            }
        }
    };

    @Override
    public void togglePlayPause() {
        if (player == null || loading || currentItem == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressUpdate);
            setState(PlaybackState.PAUSED);
        } else if (audioFocusProvider.requestFocus(pauseOnFocusLoss)) {
            player.play();
            setState(PlaybackState.PLAYING);
            handler.post(progressUpdate);
        }
    }

    @Override
    public void next() {
        if (playlistManager.skipToNext() != null) {
            startItemPlayback(0, false);
        } else {
            stop();
        }
    }

    @Override
    public void previous() {
        if (playlistManager.skipToPrevious() != null) {
            startItemPlayback(0, false);
        } else {
            stop();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(progressUpdate);
        loading = false;
        if (player != null) {
            player.stop();
        }
        audioFocusProvider.abandonFocus();
        setState(PlaybackState.STOPPED);
        if (service != null) {
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    private void setState(PlaybackState state) {
        playlistManager.onPlaybackStateChanged(state);
        updateMediaControls();
    }

    @Override
    public void updateMediaControls() {
        if (service == null || currentItem == null) {
            return;
        }
        boolean playing = playlistManager.getPlaybackState() == PlaybackState.PLAYING;
        boolean stopped = playlistManager.getPlaybackState() == PlaybackState.STOPPED;
        MediaInfo info = new MediaInfo();
        info.setTitle(currentItem.getTitle());
        // Album is always left empty in this stub, where playlistcore's handler fills it from the
        // item's album.
        info.setAlbum("");
        info.setArtist(currentItem.getArtist());
        info.setAppIcon(imageProvider.getNotificationIconRes());
        info.setArtwork(imageProvider.getRemoteViewArtwork());
        info.setLargeNotificationIcon(imageProvider.getLargeNotificationImage());
        info.getMediaState().setPlaying(playing);
        info.getMediaState().setLoading(loading);
        info.getMediaState().setNextEnabled(playlistManager.isNextEnabled());
        info.getMediaState().setPreviousEnabled(playlistManager.isPreviousEnabled());

        mediaSessionProvider.update(info);
        mediaControlsProvider.update(mediaSessionProvider.get(), playing, loading,
                player == null ? 0 : player.getCurrentPosition(),
                playlistManager.isNextEnabled(), playlistManager.isPreviousEnabled());
        if (stopped) {
            return;
        }
        Notification notification = notificationProvider.buildNotification(info, mediaSessionProvider.get(), serviceClass);
        if (playing || loading) {
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            service.stopForeground(false);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
            }
        }
    }
}
