/*
 * Supplies the list of sharers by building a new SharerFactory on every call.
 */
package app.share.api;

import app.share2.SharerFactory;

import com.evvedor.slideshow.share.bean.BaseSharer;

import java.util.List;

public class ShareListProvider {

    public List<BaseSharer> getSharers() {
        return new SharerFactory().getSharers();
    }
}
