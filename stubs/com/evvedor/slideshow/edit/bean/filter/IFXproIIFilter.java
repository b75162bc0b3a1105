// Stand-in for the Instagram-style filter library (see InstaFilter): strong contrast with warm highlights.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFXproIIFilter extends InstaFilter {

    public IFXproIIFilter(Context context) {
        super(context, new float[]{
                1.25f, -0.05f, -0.10f, 0f,
                -0.05f, 1.15f, -0.05f, 0f,
                -0.10f, -0.05f, 1.05f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
