package photo.picker.view;

import android.app.Activity;

import com.evvedor.slideshow.photo.bean.Album;

import java.util.List;

/**
 * Album list view: progress, album display, and retry and cancel hooks.
 */
public interface AlbumView {

    void showProgress();

    void hideProgress();

    void showAlbums(List<Album> albums);

    void onRetry();

    void onCancel();

    Activity getActivity();
}
