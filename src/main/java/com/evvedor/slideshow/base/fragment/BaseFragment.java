/*
 * Adds tracking and cleanup to standard Fragment lifecycle callbacks. Pause, resume, hidden
 * changes and visible-hint changes are reported to ClickTracker before the superclass runs. On
 * destroy, the superclass finishes first and then sticky event-bus data tied to this fragment is
 * removed.
 */
package com.evvedor.slideshow.base.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.events.EventBusHelper;

import tracking.ClickTracker;

public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so the superclass teardown is complete before the
        // event-bus cleanup.
        EventBusHelper.removeSticky(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.trackHidden(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        ClickTracker.trackPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ClickTracker.trackResume(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Deliberately saves no state and does not call super.
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.trackUserVisible(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
