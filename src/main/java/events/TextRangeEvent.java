package events;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.TextTransfer;

/**
 * Posted when the time range of a text sticker is confirmed; carries the sticker id and range.
 */
public class TextRangeEvent extends EventSubscriber {

    private TextTransfer textTransfer;

    public TextTransfer getTextTransfer() {
        return textTransfer;
    }

    public void setTextTransfer(TextTransfer textTransfer) {
        this.textTransfer = textTransfer;
    }
}
