package photo.picker.view;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;

/**
 * Photo grid view: loading indicator on or off, and photo list display.
 */
public interface PhotoListView {

    void showLoading();

    void hideLoading();

    void showPhotos(List<Photo> photoList);
}
