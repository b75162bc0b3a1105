// Stand-in for the Instagram-style filter library (see InstaFilter): faded, soft warm tone.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

public class IFSierraFilter extends InstaFilter {

    public IFSierraFilter(Context context) {
        super(context, new float[]{
                0.90f, 0.08f, 0.06f, 0f,
                0.08f, 0.88f, 0.06f, 0f,
                0.04f, 0.04f, 0.82f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
