/*
 * A RelativeLayout with no behaviour of its own; each of its three constructors just passes its
 * arguments to the superclass.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GiphyStickerView extends RelativeLayout {
    public GiphyStickerView(Context context) {
        super(context);
    }

    public GiphyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
