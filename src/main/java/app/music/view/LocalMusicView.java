package app.music.view;

import android.app.Activity;

import com.evvedor.slideshow.music.bean.LocalMusic;

import java.util.List;

/**
 * View for the list of music stored on the device.
 */
public interface LocalMusicView {

    /**
     * Get the {@link Activity}.
     */
    Activity getActivity();

    /**
     * Called while the device's music is being gathered.
     */
    void showLoading();

    /**
     * Receives the music found on the device; showEmpty covers the case of none.
     */
    void showLocalMusic(List<LocalMusic> localMusicList);

    void close();

    void showEmpty();
}
