// Stand-in for ByteDance AppLog (com.bytedance.applog, not served by any registry): the click hook
// its build plugin puts at the start of onClick. Analytics are not collected here: a no-op.
package com.bytedance.applog.tracker;

import android.view.View;

public class Tracker {
    public static void onClick(View view) {
    }
}
