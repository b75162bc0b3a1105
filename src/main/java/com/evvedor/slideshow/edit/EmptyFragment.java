/*
 * Menu page with no layout of its own and a zero menu id.
 */
package com.evvedor.slideshow.edit;

public class EmptyFragment extends MenuFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
