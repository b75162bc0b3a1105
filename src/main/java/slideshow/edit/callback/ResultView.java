/*
 * Host of a result screen: supplies its Activity, shows a sheet, previews a GIF and takes a
 * start-end range.
 */
package slideshow.edit.callback;

import android.app.Activity;

public interface ResultView {
    Activity getActivity();

    void showSheet();

    void showGifPreview(String path);

    void showGiphyRange(int start, int end);
}
