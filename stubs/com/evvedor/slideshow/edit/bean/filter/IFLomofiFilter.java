// Stand-in for the Instagram-style filter library (see InstaFilter): saturated and contrasty.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFLomofiFilter extends InstaFilter {

    public IFLomofiFilter(Context context) {
        super(context, new float[]{
                1.30f, -0.15f, -0.15f, 0f,
                -0.15f, 1.30f, -0.15f, 0f,
                -0.15f, -0.15f, 1.30f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
