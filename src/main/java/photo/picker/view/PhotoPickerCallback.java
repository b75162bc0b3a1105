/*
 * Host-side contract for the photo picker: it supplies the Activity and Fragment and receives
 * notice of changed and selected photos.
 */
package photo.picker.view;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.evvedor.slideshow.photo.bean.Photo;

public interface PhotoPickerCallback {

    Activity getActivity();

    Fragment getFragment();

    void onPhotoChanged(Photo photo);

    void onPhotoSelected(int size, Photo photo);
}
