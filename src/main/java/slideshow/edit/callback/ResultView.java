package slideshow.edit.callback;

import android.app.Activity;

/**
 * Host of the result screen: saved state, output path and size.
 */
public interface ResultView {
    Activity getActivity();

    void onSaved();

    void showPath(String path);

    void updateSize(int width, int height);
}
