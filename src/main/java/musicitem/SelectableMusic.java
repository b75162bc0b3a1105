/*
 * Wraps a Music with a selection flag for event subscribers. The music is fixed at construction,
 * and selected starts false and changes only through setSelected.
 */
package musicitem;

import app.events.EventSubscriber;

import com.evvedor.slideshow.music.bean.Music;

public class SelectableMusic extends EventSubscriber {

    private Music music;
    private boolean selected;

    public SelectableMusic(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
