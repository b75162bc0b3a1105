/*
 * Frame layout that inflates the photo_segment layout into itself. Every constructor, whether the
 * view is built in code or from XML attributes, runs the same inflation.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evvedor.slideshow.R;

public class SegmentView extends FrameLayout {

    public SegmentView(Context context) {
        super(context);
        initView();
    }

    /**
     * Attaches the inflated layout as a child of this view.
     */
    private void initView() {
        inflate(getContext(), R.layout.photo_segment, this);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
