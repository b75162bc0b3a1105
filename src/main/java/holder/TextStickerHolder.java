/*
 * Event subscriber carrying a text string through accessors and a TextSticker in a public field,
 * both null until set.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.TextSticker;

public class TextStickerHolder extends EventSubscriber {

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;
    public TextSticker sticker;
}
