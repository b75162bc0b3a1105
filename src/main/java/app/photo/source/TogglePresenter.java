/*
 * Switches a picker state view between expanded and collapsed each time the left action-bar button
 * is clicked; clicks on any other id do nothing.
 */
package app.photo.source;

import com.evvedor.slideshow.R;

import photo.picker.view.PickerStateView;

/**
 * 切换显示状态
 */

public class TogglePresenter {

    private PickerStateView view;
    /**
     * The first toggle calls expand. Later toggles alternate with collapse.
     */
    private boolean toggled = false;

    public TogglePresenter(PickerStateView view) {
        this.view = view;
    }

    private void toggle() {
        // The flag is updated before the view call, so it holds the requested state even if the
        // view callback fails.
        if (toggled) {
            toggled = false;
            view.collapse();
        } else {
            toggled = true;
            view.expand();
        }
    }

    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.ab_left_button:
                toggle();
                break;
            default:
                break;
        }
    }
}
