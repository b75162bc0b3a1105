package media;

import android.text.TextUtils;

import com.evvedor.slideshow.music.bean.Music;

/**
 * A track of the playback queue: what the player plays (the downloaded file when there is one,
 * else the track's media URL) and what the notification and media session show.
 */
public class MediaArtwork {
    private final String id;
    private final String title;
    private final String artist;
    private final String mediaUrl;
    private final String imageUrl;

    public MediaArtwork(Music music) {
        id = music.getId();
        title = music.getName();
        artist = music.getArtistName();
        if (!TextUtils.isEmpty(music.getFilePath())) {
            mediaUrl = music.getFilePath();
        } else if (!TextUtils.isEmpty(music.getPath())) {
            mediaUrl = music.getPath();
        } else {
            mediaUrl = music.getMedia();
        }
        imageUrl = music.getPreview();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getIconUri() {
        return imageUrl;
    }

    public String getArtUri() {
        return imageUrl;
    }
}
