package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Adds nothing to RelativeLayout beyond the three standard view constructors.
 */
public class TextStickerView extends RelativeLayout {

    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet set) {
        super(context, set);
    }

    public TextStickerView(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }
}
