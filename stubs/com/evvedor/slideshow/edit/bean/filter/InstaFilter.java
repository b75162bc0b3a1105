// Stand-in for the Instagram-style filter library (IF*Filter on GPUImage) the app bundles under
// this package; it is not served by any registry. Each filter is a plain colour transform: a 4x4
// colour matrix applied by GPUImage's colour-matrix shader.
package com.evvedor.slideshow.edit.bean.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

public class InstaFilter extends GPUImageColorMatrixFilter {

    /**
     * The shader computes colour * matrix with the array read column by column, so each group of
     * four values holds one output channel's weights of (r, g, b, a): red, green, blue, alpha.
     */
    public InstaFilter(Context context, float[] colorMatrix) {
        super(1.0f, colorMatrix);
    }
}
