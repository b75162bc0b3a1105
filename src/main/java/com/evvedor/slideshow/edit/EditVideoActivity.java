/*
 * Hosts a video-editing menu screen. onCreate inflates the layout, runs an empty placeholder step
 * and attaches the menu fragment to edit_menu_container. Clicks handled by this activity are
 * recorded with ClickTracker and do nothing else.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.View;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;

import tracking.ClickTracker;

public class EditVideoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditVideoMenuFragment menuFragment;

    private void initMenuFragment() {
        menuFragment = EditVideoMenuFragment.newInstance();
        // The container id comes from activity_edit_video, so setContentView must run before this.
        addFragment(R.id.edit_menu_container, menuFragment, "EDIT_MENU_FRAGMENT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        initPlaceholder();
        initMenuFragment();
    }

    private void initPlaceholder() {
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
    }
}
