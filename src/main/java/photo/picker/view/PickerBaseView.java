package photo.picker.view;

import android.app.Activity;

/**
 * Base picker view: cancellation and the hosting activity it runs in.
 */
public interface PickerBaseView {

    void onCancel();

    Activity getActivity();
}
