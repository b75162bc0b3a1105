package holder;

import com.evvedor.slideshow.music.bean.Music;

/**
 * The overrides redirect to separate fields, so the inherited music and favorite fields are never
 * written through this type.
 */
public class SelectedMusicStateHolder extends MusicStateHolder {
    @Override public Music getMusic() {
        return music2;
    }

    @Override public boolean isFavorite() {
        return favorite2;
    }

    @Override public void setMusic(Music music) {
        this.music2 = music;
    }

    @Override public void setFavorite(boolean favorite) {
        this.favorite2 = favorite;
    }

    private Music music2;
    private boolean favorite2;
}
