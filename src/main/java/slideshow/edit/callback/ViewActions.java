package slideshow.edit.callback;

import android.app.Activity;
import android.view.View;

/**
 * Generic view operations: show or hide views, loading flag, progress.
 */
public interface ViewActions {
    Activity getActivity();

    void hideView(View view);

    void setLoading(boolean loading);

    void setProgress(int i);

    void showView(View view);
}
