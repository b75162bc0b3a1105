package app.music.view;

import android.app.Activity;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;

import java.util.List;

/**
 * View for the music of a single category.
 */
public interface CategoryDetailView {

    /**
     * Get the {@link Activity}.
     */
    Activity getActivity();

    void close();

    /**
     * Category whose music this view lists.
     */
    MusicCategory getCategory();

    /**
     * Receives the music of the category from getCategory().
     */
    void setMusicList(List<Music> musics);

    /**
     * Empties the shown list without supplying a new one.
     */
    void clearList();


}
