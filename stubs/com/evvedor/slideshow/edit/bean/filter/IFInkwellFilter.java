// Stand-in for the Instagram-style filter library (see InstaFilter): black and white (luminance).
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFInkwellFilter extends InstaFilter {

    public IFInkwellFilter(Context context) {
        super(context, new float[]{
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
