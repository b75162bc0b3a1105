/*
 * Targets the package named in getPackageName with the inherited send intent. Its name and icon
 * ids are both 0.
 */
package com.evvedor.slideshow.share.bean;

public class GoogleDriverSharer extends BaseSharer {


    @Override
    public int getName() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return "com.google.android.apps.docs";
    }

    @Override
    public int getIcon() {
        return 0;
    }
}
