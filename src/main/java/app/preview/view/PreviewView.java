package app.preview.view;

import android.app.Activity;

import com.evvedor.slideshow.preview.view.PlayView;

/**
 * View controlling the playback of the preview.
 */
public interface PreviewView {

    void close();

    void hidePlayButton();

    void showPlayButton();

    PlayView getPlayView();

    Activity getActivity();

    /**
     * Moves playback of the preview to the given position.
     */
    void seekTo(int position);
}
