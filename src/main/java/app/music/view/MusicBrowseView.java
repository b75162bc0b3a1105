package app.music.view;

import android.app.Activity;

import com.evvedor.slideshow.music.bean.Music;

import java.util.List;

/**
 * View listing the music found for a keyword.
 */
public interface MusicBrowseView {

    void cancelCurrentDownload();

    void stopCurrentPlayback();

    /**
     * Shows the failed search: the error view over this list.
     */
    void showSearchError(List<Music> musics);

    void playMusic(Music music);

    String getKeyword();

    /**
     * Get the {@link Activity}.
     */
    Activity getActivity();

    void hideKeyboard();

    /**
     * Replaces the shown results with this list.
     */
    void showMusicList(List<Music> musics);

    void clearResults();
}
