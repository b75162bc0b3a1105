// Stand-in for BubbleSeekBar (com.xw.repo, not served by any registry): a seek bar between bsb_min
// and bsb_max (layout attributes, default 0..100) that reports its progress while dragged, when
// released, and finally.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private float min;
    private float max;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrs == null ? 0f : attrs.getAttributeFloatValue(NS, "bsb_min", 0f);
        max = attrs == null ? 100f : attrs.getAttributeFloatValue(NS, "bsb_max", 100f);
        // Progress is kept in whole steps of the platform SeekBar, so getProgressFloat only yields
        // values of min plus a whole number, while the library's own bar can report fractional
        // progress when set to its float type.
        super.setMax(Math.max(1, Math.round(max - min)));
        if (attrs != null) {
            setProgress(attrs.getAttributeFloatValue(NS, "bsb_progress", min));
        }
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, getBubbleProgress(), getProgressFloat());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, getBubbleProgress(), getProgressFloat());
                    listener.getProgressOnFinally(BubbleSeekBar.this, getBubbleProgress(), getProgressFloat());
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(Math.round(progress - min));
    }

    public void setProgress(float progress) {
        super.setProgress(Math.round(progress - min));
    }

    private int getBubbleProgress() {
        return Math.round(min + super.getProgress());
    }

    public float getProgressFloat() {
        return min + super.getProgress();
    }
}
