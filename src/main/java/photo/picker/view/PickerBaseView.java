package photo.picker.view;

import android.app.Activity;

/**
 * Base picker view: closing it and the hosting activity it runs in.
 */
public interface PickerBaseView {

    void close();

    Activity getActivity();
}
