/*
 * Inflates a cover layout with two buttons and a current-cover view, and forwards debounced clicks
 * on the buttons to an optional CoverActionListener. positionCover resizes the inner cover view
 * and the frame's own height, then a posted runnable moves the frame and makes it visible.
 * CoverSegment and the coverSegment field carry a segment type, index and optional label for
 * callers; the frame itself never reads them.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvedor.slideshow.R;

import butterknife.internal.DebouncingOnClickListener;

public class ImageCoverFrame extends FrameLayout {
    public ImageCoverFrame(Context context) {
        super(context);
        setupButtons();
    }

    public ImageCoverFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButtons();
    }

    public ImageCoverFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButtons();
    }

    /**
     * Runs from every constructor, so the inflated children exist before any caller looks them up.
     */
    private void setupButtons() {
        inflate(getContext(), R.layout.video_cover, this);
        findViewById(R.id.videoCoverFirstButton).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener is read at click time, so it may be set after construction or left
                // null, in which case clicks do nothing.
                if (actionListener != null) {
                    actionListener.onFirstAction();
                }

            }
        });
        findViewById(R.id.videoCoverSecondButton).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (actionListener != null) {
                    actionListener.onSecondAction();
                }

            }
        });
    }

    public CoverActionListener actionListener;

    public interface CoverActionListener {
        void onFirstAction();

        void onSecondAction();
    }

    /**
     * Edits this frame's layout params in place, so the frame must already have layout params, for
     * example from being attached to a parent.
     */
    public void positionCover(int curX, int buttonsY, int coverWidth, int coverHeight) {
        View rect = findViewById(R.id.videoCoverCurrent);
        ViewGroup.LayoutParams params = rect.getLayoutParams();
        params.width = coverWidth;
        params.height = coverHeight;
        rect.setLayoutParams(params);

        ViewGroup.LayoutParams selfParams = getLayoutParams();
        selfParams.height = coverHeight;
        setLayoutParams(selfParams);

        // Deferred with post so the first button's measured width is read after the current
        // message has been handled; the frame is then shifted to curX minus that width and to
        // buttonsY before being shown.
        post(new Runnable() {
            @Override
            public void run() {
                View firstButton = findViewById(R.id.videoCoverFirstButton);
                ImageCoverFrame.this.setTranslationY(buttonsY);
                ImageCoverFrame.this.setTranslationX(curX - firstButton.getMeasuredWidth());
                ImageCoverFrame.this.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * Holds a segment type, index and label; the two-argument constructor leaves label null.
     */
    public static class CoverSegment {
        public SegmentType type;
        public int index;
        public String label;

        public CoverSegment(SegmentType type, int index) {
            this.type = type;
            this.index = index;
        }

        public CoverSegment(SegmentType type, int index, String label) {
            this.type = type;
            this.index = index;
            this.label = label;
        }
    }

    public CoverSegment coverSegment;


}
