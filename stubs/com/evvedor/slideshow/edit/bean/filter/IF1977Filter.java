// Stand-in for the Instagram-style filter library (see InstaFilter): retro pink-red tint.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IF1977Filter extends InstaFilter {

    public IF1977Filter(Context context) {
        super(context, new float[]{
                1.15f, 0.00f, 0.05f, 0f,
                0.10f, 0.95f, 0.05f, 0f,
                0.05f, 0.05f, 0.95f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
