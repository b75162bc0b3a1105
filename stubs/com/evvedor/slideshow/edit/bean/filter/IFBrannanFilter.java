// Stand-in for the Instagram-style filter library (see InstaFilter): metallic, low saturation with contrast.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFBrannanFilter extends InstaFilter {

    public IFBrannanFilter(Context context) {
        super(context, new float[]{
                1.05f, 0.10f, 0.05f, 0f,
                0.10f, 1.00f, 0.05f, 0f,
                0.05f, 0.05f, 0.85f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
