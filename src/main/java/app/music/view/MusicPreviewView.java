package app.music.view;

import android.app.Activity;

import com.evvedor.slideshow.music.bean.Music;

/**
 * View for previewing a piece of music.
 */
public interface MusicPreviewView {

    void onMusicSelected(Music music);

    void refreshList();

    /**
     * Reports whether the hosting screen is finishing.
     */
    boolean isFinishing();

    /**
     * Get the {@link Activity}.
     */
    Activity getActivity();
}
