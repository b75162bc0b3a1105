/*
 * Activity base that overrides state saving and fragment adding, and removes its sticky event
 * registration on destroy.
 */
package com.evvedor.slideshow.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.events.EventBusHelper;

/**
 * 项目BaseFragmentActivity
 */
public class BaseFragmentActivity extends BaseActivity
{

    /**
     * super is not called, so nothing is written into outState, and a recreated activity gets no
     * saved fragment or view state from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void addFragment(int container, Fragment fragment, String className) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        Fragment f = fm.findFragmentByTag(className);
        if (f != null) {
            return;
        }


        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(container, fragment, className);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeSticky(this);
    }
}
