package app.preview.view;

import android.app.Activity;

import com.evvedor.slideshow.preview.view.PlayView;

/**
 * View controlling the playback of the preview.
 */
public interface PreviewView {

    void play();

    void pause();

    void stop();

    PlayView getPlayView();

    Activity getActivity();

    /**
     * Moves playback of the preview to the given position.
     */
    void seekTo(int position);
}
