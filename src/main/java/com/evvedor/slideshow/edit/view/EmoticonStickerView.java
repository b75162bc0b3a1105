/*
 * RelativeLayout container with no behaviour of its own. Each constructor only forwards to the
 * matching RelativeLayout constructor, so all layout comes from RelativeLayout.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EmoticonStickerView extends RelativeLayout {
    public EmoticonStickerView(Context context) {
        super(context);
    }

    public EmoticonStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
