// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): the grid of GIPHY media.
// The GIPHY service is not reachable from this stand-in: the view stays empty, and setting
// content reports an update with 0 results.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;

public class GiphyGridView extends FrameLayout {
    private GPHGridCallback callback;
    private GPHContent content;
    private GiphyLoadingProvider loadingProvider;
    private int spanCount = 2;
    private boolean showCheckeredBackground = true;
    private boolean showViewOnGiphy = true;

    public GiphyGridView(Context context) {
        super(context);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }

    public void setContent(GPHContent content) {
        this.content = content;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.contentDidUpdate(0);
                }
            }
        });
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setGiphyLoadingProvider(GiphyLoadingProvider loadingProvider) {
        this.loadingProvider = loadingProvider;
    }

    public void setShowCheckeredBackground(boolean showCheckeredBackground) {
        this.showCheckeredBackground = showCheckeredBackground;
    }

    public void setShowViewOnGiphy(boolean showViewOnGiphy) {
        this.showViewOnGiphy = showViewOnGiphy;
    }
}
