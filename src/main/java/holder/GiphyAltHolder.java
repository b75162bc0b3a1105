/*
 * Event subscriber carrying one Giphy transfer object, null until setGiphy stores the given
 * reference.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.GiphyTransfer;

public class GiphyAltHolder extends EventSubscriber {
    public GiphyTransfer getGiphy() {
        return giphy;
    }

    public void setGiphy(GiphyTransfer giphy) {
        this.giphy = giphy;
    }

    private GiphyTransfer giphy;
}
