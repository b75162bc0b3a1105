/*
 * Event subscriber of its own type carrying one TextTransfer; setTextTransfer stores the reference
 * and getTextTransfer returns it, null before any set.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.TextTransfer;

public class TextTransferSlotHolder extends EventSubscriber {

    public TextTransfer getTextTransfer() {
        return textTransfer;
    }

    public void setTextTransfer(TextTransfer textTransfer) {
        this.textTransfer = textTransfer;
    }

    private TextTransfer textTransfer;
}
