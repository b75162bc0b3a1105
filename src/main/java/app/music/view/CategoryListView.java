package app.music.view;

import android.app.Activity;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;

import java.util.List;

/**
 * View showing the music categories.
 */
public interface CategoryListView {


    /**
     * Receives the categories to display.
     */
    void showCategories(List<MusicCategory> categories);

    /**
     * Get the {@link Activity}.
     */
    Activity getActivity();

    void onMusicSelected(Music music);

    /**
     * The flag tells whether the screen is for selecting music (title "Select music") rather than
     * browsing the music library.
     */
    void showTitle(boolean selectMusic);

    void close();


    /**
     * Shown when there are no categories to list.
     */
    void showEmptyView();
}
