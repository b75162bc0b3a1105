package photo.picker.view;

/**
 * The list of selected photos, which expand shows three rows high and collapse one and a half.
 */
public interface PickerStateView {

    void expand();

    void collapse();
}
