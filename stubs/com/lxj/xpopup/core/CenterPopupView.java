// Stand-in for XPopup (com.lxj.xpopup, not served by any registry): a popup whose content sits
// in the middle of the screen, no wider than getMaxWidth() when that is set.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    /** Widest the content may be, in px; 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    @Override
    protected void placeImplView(View view, FrameLayout.LayoutParams params) {
        int maxWidth = getMaxWidth();
        if (maxWidth > 0 && (params.width < 0 || params.width > maxWidth)) {
            params.width = maxWidth;
        }
        params.gravity = Gravity.CENTER;
        addView(view, params);
    }
}
