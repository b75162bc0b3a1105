package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the photo strips. Rows are rebound in place after every reorder, so change
 * animations are switched off to avoid the cross-fade flicker.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
