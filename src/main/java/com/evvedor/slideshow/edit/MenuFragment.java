package com.evvedor.slideshow.edit;

import com.evvedor.slideshow.base.fragment.BaseFragment;

/**
 * Base class for the edit-screen menu panels. Each panel supplies its own menu id.
 */
public abstract class MenuFragment extends BaseFragment {
    // Drawable resource id for this menu.
    public abstract int getMenuId();
}
