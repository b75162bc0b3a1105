/*
 * Reads facts about this app and the device from the application context: its version code,
 * whether another package is present, and whether layouts should run right to left.
 */
package app.util2;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.evvedor.slideshow.SlideshowApplication;

import java.util.Locale;

public class AppInfoUtils {

	public static int getVersionCode() {
		// Stays -1 when the lookup throws, so callers can tell a failed read from a real version
		// code.
		int versionCode = -1;
        try {
            versionCode = SlideshowApplication.getAppContext().getPackageManager()
                    .getPackageInfo(SlideshowApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

		return versionCode;
	}

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Throws when no package by that name is visible, and the catch turns that into false.
            SlideshowApplication.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


	public static boolean isRtl() {
		if (Build.VERSION.SDK_INT < 17) {
			return false;
		}

        boolean manifiestSettings = (SlideshowApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        boolean systemLanguage = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

		// True only when the manifest opts into RTL and the default locale is written right to
		// left, such as Arabic.
		return manifiestSettings && systemLanguage;
	}

}
