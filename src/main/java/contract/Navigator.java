package contract;

import android.app.Activity;

import com.evvedor.slideshow.preview.view.PlayView;

/**
 * View side of the template video player (ptv.player.PreviewPresenter): the screen that shows the
 * video and its play state.
 */
public interface Navigator {

    Activity getActivity();

    PlayView getPlayView();

    void onPlaybackStarted();

    void onPlaybackCompleted();

    void updateProgress(int progress);

    void showPlaying();

    void showPaused();

    void close();
}
