/*
 * Event subscriber carrying one Music reference, null until setMusic is called.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.music.bean.Music;

public class MusicHolder extends EventSubscriber {

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    private Music music;
}
