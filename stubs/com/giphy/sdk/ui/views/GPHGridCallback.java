// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): events of a GiphyGridView.
package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

public interface GPHGridCallback {
    void contentDidUpdate(int resultCount);

    void didSelectMedia(Media media);
}
