// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// what the notification and the media session show of the current item.
package com.devbrackets.android.playlistcore.data;

import android.graphics.Bitmap;

public class MediaInfo {
    private String title = "";
    private String album = "";
    private String artist = "";
    private int appIcon;
    private Bitmap artwork;
    private Bitmap largeNotificationIcon;
    private final MediaState mediaState = new MediaState();

    public static class MediaState {
        private boolean playing;
        private boolean loading;
        private boolean nextEnabled;
        private boolean previousEnabled;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isNextEnabled() {
            return nextEnabled;
        }

        public void setNextEnabled(boolean nextEnabled) {
            this.nextEnabled = nextEnabled;
        }

        public boolean isPreviousEnabled() {
            return previousEnabled;
        }

        public void setPreviousEnabled(boolean previousEnabled) {
            this.previousEnabled = previousEnabled;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** Drawable resource of the small notification icon. */
    public int getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public Bitmap getLargeNotificationIcon() {
        return largeNotificationIcon;
    }

    public void setLargeNotificationIcon(Bitmap largeNotificationIcon) {
        this.largeNotificationIcon = largeNotificationIcon;
    }

    public MediaState getMediaState() {
        return mediaState;
    }
}
