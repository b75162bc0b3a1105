/*
 * Event subscriber of its own type carrying one emoticon transfer object; setEmoticon stores the
 * reference and getEmoticon returns it.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.EmoticonTransfer;

public class SecondEmoticonHolder extends EventSubscriber {
    public EmoticonTransfer getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(EmoticonTransfer emoticon) {
        this.emoticon = emoticon;
    }

    private EmoticonTransfer emoticon;
}
