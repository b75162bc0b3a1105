// Stand-in for the Instagram-style filter library (see InstaFilter): faded warm, slightly pink.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFValenciaFilter extends InstaFilter {

    public IFValenciaFilter(Context context) {
        super(context, new float[]{
                1.05f, 0.05f, 0.05f, 0f,
                0.05f, 0.95f, 0.05f, 0f,
                0.00f, 0.05f, 0.90f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
