package photo.picker.view;

/**
 * Reports the picker's load outcome: onLoaded on success, onError on failure.
 */
public interface PickerStateView {

    void onLoaded();

    void onError();
}
