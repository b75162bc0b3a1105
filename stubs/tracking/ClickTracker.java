// Stand-in for the ByteDance AppLog auto-track hooks (com.bytedance.applog.tracker.Tracker, not
// served by any registry) that its build plugin puts at the start of every click, item-click,
// checked-change, focus, dialog-click and fragment lifecycle callback. Analytics are not
// collected here: each hook is a no-op.
package tracking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

public class ClickTracker {

    public static void trackClick(View view) {
    }

    public static void track(View view) {
    }

    public static void onNoFruitClick(View view) {
    }

    public static void trackItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void trackCheckedChanged(RadioGroup group, int checkedId) {
    }

    public static void trackChecked(RadioGroup group, int checkedId) {
    }

    public static void trackFocusChange(View view, boolean hasFocus) {
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
    }

    public static void trackResume(Fragment fragment) {
    }

    public static void trackPause(Fragment fragment) {
    }

    public static void trackHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void trackHidden(Fragment fragment, boolean hidden) {
    }

    public static void trackUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }

    public static void trackUserVisible(Fragment fragment, boolean isVisibleToUser) {
    }
}
