/*
 * Event subscriber carrying a Music together with downloaded and favorite flags, both false until
 * changed. Its accessors can be overridden, and SelectedMusicStateHolder replaces the music and
 * favorite ones.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.music.bean.Music;

public class MusicStateHolder extends EventSubscriber {

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }


    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }


    private Music music;
    private boolean downloaded;
    private boolean favorite;
}
