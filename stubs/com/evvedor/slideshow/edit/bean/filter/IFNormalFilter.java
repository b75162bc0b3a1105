// Stand-in for the Instagram-style filter library (see InstaFilter): no change.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFNormalFilter extends InstaFilter {

    public IFNormalFilter(Context context) {
        super(context, new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
