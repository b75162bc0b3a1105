// Stand-in for the Instagram-style filter library (see InstaFilter): dark, desaturated purple-brown tone.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFSutroFilter extends InstaFilter {

    public IFSutroFilter(Context context) {
        super(context, new float[]{
                0.75f, 0.10f, 0.10f, 0f,
                0.10f, 0.65f, 0.10f, 0f,
                0.10f, 0.10f, 0.70f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
