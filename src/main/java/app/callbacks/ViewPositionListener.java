/*
 * Single-method callback that is handed a View along with the x and y where it was positioned.
 */
package app.callbacks;

import android.view.View;

public interface ViewPositionListener {
    void onViewPositioned(View view, float x, float y);
}
