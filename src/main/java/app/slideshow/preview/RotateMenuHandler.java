/*
 * Keeps a running rotation that moves 90 degrees per left or right menu id. Every call, including
 * one with any other id, logs the event, passes the value to VideoConfig.setStickerIndex and posts
 * it in an IntHolder.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.R;

import analytics.EditPageEvents;
import config.VideoConfig;
import holder.IntHolder;

public class RotateMenuHandler {
    /**
     * Never wrapped: four right turns give 360, and two left turns give -180.
     */
    private int rotation = 0;

    public void onRotateAction(int rid) {
        if (rid == R.id.menuRotateLeft) {
            rotation -= 90;
        } else if (rid == R.id.menuRotateRight) {
            rotation += 90;
        }


        EditPageEvents.rotate();
        VideoConfig.getInstance().setStickerIndex(rotation);
        IntHolder mRotationHolder = new IntHolder();
        mRotationHolder.setValue(rotation);
        mRotationHolder.post();

    }


}
