/*
 * EventSubscriber subclass that carries one Music reference, set directly through the public
 * field.
 */
package musicitem;

import app.events.EventSubscriber;

import com.evvedor.slideshow.music.bean.Music;

public class MusicHolder extends EventSubscriber {
    public Music music;
}
