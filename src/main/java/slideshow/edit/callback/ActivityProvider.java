/*
 * Single-method contract exposing an Activity to its callers.
 */
package slideshow.edit.callback;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
