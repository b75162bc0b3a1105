/*
 * MusicStateHolder whose music and favorite accessors use this class's own private fields, so the
 * parent's fields of those names are left untouched; isDownloaded is inherited unchanged.
 */
package holder;

import com.evvedor.slideshow.music.bean.Music;

public class SelectedMusicStateHolder extends MusicStateHolder {
    @Override public Music getMusic() {
        return music;
    }

    @Override public boolean isFavorite() {
        return favorite;
    }

    @Override public void setMusic(Music music) {
        this.music = music;
    }

    @Override public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    private Music music;
    private boolean favorite;
}
