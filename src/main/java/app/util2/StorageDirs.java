/*
 * Resolves the downloads folder and its audio and svga subfolders, creating each one if absent.
 * The downloads folder first tries the app's external folder. Next it tries an app-named folder
 * under public Downloads, and last it uses internal storage.
 */
package app.util2;

import android.os.Environment;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

public class StorageDirs {

	public static String getAudioDir() {
		// Built on getDownloadDir, so the parent folder is made first, giving a path such as
		// <downloads>/audio.
		return ensureDir(getDownloadDir() + "/audio");
	}

	public static String getDownloadDir() {
		File storageDirectory = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (storageDirectory == null) {
			storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (storageDirectory == null) {
				storageDirectory = SlideshowApplication.getAppContext().getFilesDir();
			} else {
				storageDirectory = new File(storageDirectory, SlideshowApplication.getAppContext().getString(R.string.app_name));
			}
		}

		return ensureDir(storageDirectory.getAbsolutePath());
	}

	public static String getSvgaDir() {
		return ensureDir(getDownloadDir() + "/svga");
	}

	private static String ensureDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		return path;
	}

}
