// Stand-in for the Instagram-style filter library (see InstaFilter): pink-peach pastel tint.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFNashvilleFilter extends InstaFilter {

    public IFNashvilleFilter(Context context) {
        super(context, new float[]{
                1.10f, 0.00f, 0.05f, 0f,
                0.05f, 0.90f, 0.05f, 0f,
                0.05f, 0.05f, 0.85f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
