// Stand-in for ByteDance AppLog (com.bytedance.applog, not served by any registry): the touch and
// click hooks its build plugin puts into the code. Analytics are not collected here: no-ops.
package com.bytedance.applog.o;

import android.view.MotionEvent;
import android.view.View;

public class a {
    public static void b(MotionEvent event) {
    }

    public static void f(View view) {
    }
}
