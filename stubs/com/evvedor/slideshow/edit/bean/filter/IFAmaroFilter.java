// Stand-in for the Instagram-style filter library (see InstaFilter): brighter, slightly warm and faded.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFAmaroFilter extends InstaFilter {

    public IFAmaroFilter(Context context) {
        super(context, new float[]{
                1.10f, 0.05f, 0.02f, 0f,
                0.05f, 1.10f, 0.05f, 0f,
                0.00f, 0.05f, 1.05f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
