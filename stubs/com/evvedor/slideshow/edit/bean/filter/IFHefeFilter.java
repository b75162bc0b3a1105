// Stand-in for the Instagram-style filter library (see InstaFilter): rich warm colours with contrast.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFHefeFilter extends InstaFilter {

    public IFHefeFilter(Context context) {
        super(context, new float[]{
                1.15f, 0.05f, -0.05f, 0f,
                0.00f, 1.05f, -0.05f, 0f,
                -0.05f, -0.05f, 0.95f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
