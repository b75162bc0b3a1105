// Stand-in for the Instagram-style filter library (see InstaFilter): strong warm orange cast.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFLordKelvinFilter extends InstaFilter {

    public IFLordKelvinFilter(Context context) {
        super(context, new float[]{
                1.20f, 0.15f, 0.00f, 0f,
                0.10f, 1.00f, 0.00f, 0f,
                0.00f, 0.00f, 0.60f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
