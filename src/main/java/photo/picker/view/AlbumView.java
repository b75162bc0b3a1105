package photo.picker.view;

import android.app.Activity;

import com.evvedor.slideshow.photo.bean.Album;

import java.util.List;

/**
 * Album list view: selected count, album display, and closing.
 */
public interface AlbumView {

    void showSelectedCount();

    void hideAlbums();

    void showAlbums(List<Album> albums);

    void onRetry();

    void close();

    Activity getActivity();
}
