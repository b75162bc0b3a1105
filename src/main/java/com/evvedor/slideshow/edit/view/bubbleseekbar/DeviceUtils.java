/*
 * Reads the system build.prop once into a cached Properties object, guarded by a lock, and answers
 * whether a MIUI version key is present. It also converts dp and sp to pixels using the system
 * display metrics rather than an activity's.
 */
package com.evvedor.slideshow.edit.view.bubbleseekbar;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

class DeviceUtils {
    /**
     * Resolved under Environment.getRootDirectory(), the root of the system partition.
     */
    private static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
    private static final Object lock = new Object();
    private static Properties properties;

    /**
     * The first caller inside the lock reads the file, and later callers get the same cached
     * object. If reading fails, the Properties object was already assigned before the load, so an
     * empty object stays cached and the file is never read again.
     */
    private static Properties loadBuildProp() {
        synchronized (lock) {
            if (properties == null) {
                properties = new Properties();
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(buildPropFile);
                    properties.load(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    throw th;
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return properties;
    }

    static boolean isMiui() {
        return loadBuildProp().containsKey("ro.miui.ui.version.name");
    }

    static int dipToPx(int dip) {
        // The float result is truncated, not rounded, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
