/*
 * Event subscriber carrying one emoticon transfer object, null until setEmoticon is called; the
 * setter stores the reference as given.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.EmoticonTransfer;

public class EmoticonHolder extends EventSubscriber {
    public EmoticonTransfer getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(EmoticonTransfer emoticon) {
        this.emoticon = emoticon;
    }

    private EmoticonTransfer emoticon;
}
