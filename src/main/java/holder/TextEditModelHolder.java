/*
 * Event subscriber carrying one TextEditModel; setTextEditModel stores the reference and the
 * getter returns that same object, null before any set.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.TextEditModel;

public class TextEditModelHolder extends EventSubscriber {
    public TextEditModel getTextEditModel() {
        return textEditModel;
    }

    public void setTextEditModel(TextEditModel textEditModel) {
        this.textEditModel = textEditModel;
    }

    private TextEditModel textEditModel;
}
