/*
 * Single-method callback that is handed a RectF describing the changed rectangle.
 */
package app.callbacks;

import android.graphics.RectF;

public interface RectListener {
    void onRectChanged(RectF rectF);
}
