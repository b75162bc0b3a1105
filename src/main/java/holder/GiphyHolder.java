/*
 * Event subscriber carrying one Giphy transfer object; it stays null until setGiphy stores a
 * reference.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.GiphyTransfer;

public class GiphyHolder extends EventSubscriber {
    public GiphyTransfer getGiphy() {
        return giphy;
    }

    public void setGiphy(GiphyTransfer giphy) {
        this.giphy = giphy;
    }

    private GiphyTransfer giphy;
}
