package photo.picker.view;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;

/**
 * Photo grid view: loading indicator, empty view, and photo list display.
 */
public interface PhotoListView {

    void showEmpty();

    void showLoading();

    void showPhotos(List<Photo> photoList);
}
