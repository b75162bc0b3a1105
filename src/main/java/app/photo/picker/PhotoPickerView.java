/*
 * Contract a photo picker screen implements: show the photo list, expose its Activity, and toggle
 * progress.
 */
package app.photo.picker;

import android.app.Activity;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.List;

public interface PhotoPickerView {
    void showPhotos(List<Photo> list);

    Activity getActivity();

    void showProgress();
    void hideProgress();
}
