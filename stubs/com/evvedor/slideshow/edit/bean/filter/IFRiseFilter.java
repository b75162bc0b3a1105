// Stand-in for the Instagram-style filter library (see InstaFilter): soft warm glow.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFRiseFilter extends InstaFilter {

    public IFRiseFilter(Context context) {
        super(context, new float[]{
                1.08f, 0.04f, 0.00f, 0f,
                0.04f, 1.04f, 0.02f, 0f,
                0.00f, 0.00f, 0.92f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
