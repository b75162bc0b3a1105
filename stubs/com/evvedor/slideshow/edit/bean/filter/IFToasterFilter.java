// Stand-in for the Instagram-style filter library (see InstaFilter): hot orange tint.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFToasterFilter extends InstaFilter {

    public IFToasterFilter(Context context) {
        super(context, new float[]{
                1.20f, 0.10f, 0.00f, 0f,
                0.05f, 0.90f, 0.00f, 0f,
                0.00f, 0.00f, 0.70f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
