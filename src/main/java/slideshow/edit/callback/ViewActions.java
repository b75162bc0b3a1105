/*
 * Contract for a screen that adds and removes text item views, enables text actions, sets the text
 * list visibility and supplies its Activity.
 */
package slideshow.edit.callback;

import android.app.Activity;
import android.view.View;

public interface ViewActions {
    Activity getActivity();

    void removeTextItem(View view);

    void setTextActionsEnabled(boolean enabled);

    void setTextListVisibility(int visibility);

    void addTextItem(View view);
}
