// Stand-in for the Instagram-style filter library (see InstaFilter): cool, bright blue tint.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFHudsonFilter extends InstaFilter {

    public IFHudsonFilter(Context context) {
        super(context, new float[]{
                0.95f, 0.00f, 0.05f, 0f,
                0.00f, 1.00f, 0.08f, 0f,
                0.00f, 0.00f, 1.15f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
