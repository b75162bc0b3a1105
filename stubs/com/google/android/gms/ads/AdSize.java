// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, play-services-ads 20-22; not served).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An anchored adaptive banner for the given width (dp): 15% of the width, kept between 50 and 90 dp
     * and, where the screen allows, under 15% of the screen height in the current orientation.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int height = Math.max(50, Math.min(90, Math.round(width * 0.15f)));
        if (screenHeightDp > 0) {
            height = Math.min(height, Math.max(50, Math.round(screenHeightDp * 0.15f)));
        }
        return new AdSize(width, height);
    }
}
