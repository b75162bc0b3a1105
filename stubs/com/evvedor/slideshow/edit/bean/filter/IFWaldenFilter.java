// Stand-in for the Instagram-style filter library (see InstaFilter): washed-out yellow tint.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFWaldenFilter extends InstaFilter {

    public IFWaldenFilter(Context context) {
        super(context, new float[]{
                1.00f, 0.05f, 0.00f, 0f,
                0.05f, 1.00f, 0.00f, 0f,
                0.10f, 0.10f, 0.80f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
