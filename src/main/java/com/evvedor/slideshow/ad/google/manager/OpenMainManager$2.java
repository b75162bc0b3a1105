/*
 * Process-lifecycle observer that forwards app background, create, destroy and foreground events
 * to mainAdController. That field must be assigned before events arrive, or each handler throws a
 * NullPointerException. On each foreground refreshAds runs first, and the prepare and show steps
 * run only while mainActivity is set.
 */
package com.evvedor.slideshow.ad.google.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evvedor.slideshow.util.DebugLog;

class OpenMainManager$2 implements LifecycleObserver {
    MainAdController mainAdController;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        DebugLog.log("OpenMainManager ProcessLifecycleOwner onAppBackground");
        // Every process stop pauses the controller's ads, whether or not mainActivity is set.
        mainAdController.pauseAds();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onAppCreate() {
        mainAdController.isAppCreated=true;
        DebugLog.log("OpenMainManager ProcessLifecycleOwner onAppCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onAppDestory() {
        DebugLog.log("OpenMainManager ProcessLifecycleOwner onAppDestory");
        if (mainAdController.mainActivity == null){
            return;
        }
        // Dropping mainActivity makes later foregrounds skip prepareMainAd and showMainAd until it
        // is set again.
        mainAdController.mainActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        mainAdController.refreshAds();
        DebugLog.log("OpenMainManager ProcessLifecycleOwner onAppForeground");
        if (mainAdController.mainActivity == null){
            DebugLog.log("OpenMainManager ProcessLifecycleOwner mainActivity = null");
            return;
        }

        mainAdController.prepareMainAd();
        mainAdController.showMainAd();
        // isAppCreated is reset only after a show, so it stays true across foregrounds in which
        // mainActivity was null.
        mainAdController.isAppCreated=false;
    }
}
