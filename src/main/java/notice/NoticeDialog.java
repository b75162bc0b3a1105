package notice;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.evvedor.slideshow.R;

/**
 * Notice shown over the top activity when the template service cannot be reached.
 */
public class NoticeDialog {

    public void show() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_tip_title)
                .setMessage(R.string.network_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
