// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): placeholder drawables of
// grid cells still loading.
package com.giphy.sdk.ui;

import android.graphics.drawable.Drawable;

public interface GiphyLoadingProvider {
    Drawable getLoadingDrawable(int position);
}
