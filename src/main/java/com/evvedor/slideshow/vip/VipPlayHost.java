/*
 * Lets VipVideoController reach its PlayView and report a failed server check.
 */
package com.evvedor.slideshow.vip;

import com.evvedor.slideshow.preview.view.PlayView;

public interface VipPlayHost {
    PlayView getPlayView();
    void onPayError(int result);
}
