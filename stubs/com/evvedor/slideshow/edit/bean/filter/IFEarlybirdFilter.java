// Stand-in for the Instagram-style filter library (see InstaFilter): vintage sepia-warm tone.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFEarlybirdFilter extends InstaFilter {

    public IFEarlybirdFilter(Context context) {
        super(context, new float[]{
                0.95f, 0.30f, 0.20f, 0f,
                0.25f, 0.70f, 0.15f, 0f,
                0.05f, 0.05f, 0.50f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
