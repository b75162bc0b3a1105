/*
 * Measures a video view under four scaling modes, each turning the measure specs and the video's
 * pixel size into a {width, height} array. PlayView calls computeSize from onMeasure. Every mode
 * falls back to measureDefault while either video dimension is below 1, which covers the view's
 * initial size of -1. The scaling modes read only the spec sizes, never the spec modes, so a
 * result can exceed the space the parent offered.
 */
package com.evvedor.slideshow.preview.util;

import android.view.View;

public enum DisplayMode {

    DEFAULT {
        /**
         * Uniform scaling, does not apply nonlinear distortion.
         */
        @Override
        public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
            if (videoWidth < 1 || videoHeight < 1) return measureDefault(widthMeasureSpec, heightMeasureSpec);

            int[] viewSize = new int[2];
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            float widthRatio = widthSize / (float) videoWidth;
            float heightRatio = heightSize / (float) videoHeight;
            // The smaller ratio wins so the whole video fits. A 1080x1920 spec with 1920x1080
            // video gives ratios 0.5625 and about 1.78, so the result is 1080 wide and
            // (int)(0.5625*1080) = 607 high, the cast truncating 607.5.
            if (widthRatio < heightRatio) {
                viewSize[0] = widthSize;
                viewSize[1] = (int) (widthRatio * videoHeight);
            } else {
                viewSize[1] = heightSize;
                viewSize[0] = (int) (heightRatio * videoWidth);
            }
            return viewSize;
        }
    }, HORIZONTAL {
        /**
         * Horizontal uniform scaling, does not apply nonlinear distortion.
         */
        @Override
        public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
            if (videoWidth < 1 || videoHeight < 1) return measureDefault(widthMeasureSpec, heightMeasureSpec);

            int[] viewSize = new int[2];
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            float widthRatio = widthSize / (float) videoWidth;
            viewSize[0] = widthSize;
            // Height follows width alone: a 1080x600 spec with 1080x1920 video yields 1080x1920,
            // taller than the spec allows.
            viewSize[1] = (int) (widthRatio * videoHeight);
            return viewSize;
        }
    }, VERTICAL {
        /**
         * Vertical uniform scaling, does not apply nonlinear distortion.
         */
        @Override
        public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
            if (videoWidth < 1 || videoHeight < 1) return measureDefault(widthMeasureSpec, heightMeasureSpec);

            int[] viewSize = new int[2];
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            float heightRatio = heightSize / (float) videoHeight;
            viewSize[1] = heightSize;
            // Width follows height alone: a 540-high spec with 1920x1080 video gives a ratio of
            // 0.5 and a width of 960, whatever the spec width.
            viewSize[0] = (int) (heightRatio * videoWidth);
            return viewSize;
        }
    }, FILL {
        /**
         * Fill the View, will apply nonlinear distortion.
         */
        @Override
        public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
            if (videoWidth < 1 || videoHeight < 1) return measureDefault(widthMeasureSpec, heightMeasureSpec);

            int[] viewSize = new int[2];
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // Here the video size only gates the fallback; once it is known it is ignored and the
            // spec size is used as is, stretching the picture.
            viewSize[0] = widthSize;
            viewSize[1] = heightSize;
            return viewSize;
        }
    };

    /**
     * Returns the measured width and height for the given measure specs and video size.
     */
    abstract public int[] computeSize(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight);

    // Used while the video size is unknown: takes the spec sizes where the mode bounds them.
    protected static int[] measureDefault(int widthMeasureSpec, int heightMeasureSpec) {
        int[] viewSize = new int[2];
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMeasureMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // UNSPECIFIED leaves the entry at 0, so a parent that sets no limit gets a zero size on
        // that axis until the video size is known.
        if (View.MeasureSpec.AT_MOST == widthMeasureMode
                || View.MeasureSpec.EXACTLY == widthMeasureMode) {
            viewSize[0] = widthSize;
        }
        if (View.MeasureSpec.AT_MOST == heightMeasureMode
                || View.MeasureSpec.EXACTLY == heightMeasureMode) {
            viewSize[1] = heightSize;
        }
        return viewSize;
    }
}
