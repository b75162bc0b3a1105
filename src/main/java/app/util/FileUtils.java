/*
 * Reports whether a path names something on disk, file or directory; a null or empty path gives
 * false without touching the file system.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
	public static boolean fileExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return true;
	}
}
