/*
 * Single-method callback that takes the two motion events of a fling with its X and Y velocities,
 * and returns a boolean.
 */
package app.callbacks;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
