/*
 * Resolves app folders for pictures and music, creating them on demand, and deletes file trees.
 * Each folder lookup first tries the app's external folder. Next it tries a subfolder named after
 * the app inside the shared public folder, and last it uses internal storage.
 */
package app.util2;

import android.os.Environment;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

public class MediaDirs {

	/**
	 * Synchronized on the class, so two deletions never run at once.
	 */
	public synchronized static boolean deleteRecursively(File file) {
		// A null file counts as already deleted.
		if (file == null) return true;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (!deleteRecursively(f)) return false;
				}
			}
		}

		// True when the file is already gone, otherwise the result of deleting it; by this point a
		// directory is empty, since any failing child has already returned false.
		return !file.exists() || file.delete();
	}

	private static String getPicturesDir() {
		File storageDirectory = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (storageDirectory == null) {
			storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (storageDirectory == null) {
				storageDirectory = SlideshowApplication.getAppContext().getFilesDir();
			} else {
				storageDirectory = new File(storageDirectory, SlideshowApplication.getAppContext().getString(R.string.app_name));
			}
		}

		return ensureDir(storageDirectory.getAbsolutePath());
	}

	public static String getPicturesDownloadDir() {
		// Yields the pictures folder with /Download appended, created if absent.
		return ensureDir(getPicturesDir() + "/Download");
	}


	private static String getMusicDir() {
		File storageDirectory = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		if (storageDirectory == null) {
			storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			if (storageDirectory == null) {
				storageDirectory = SlideshowApplication.getAppContext().getFilesDir();
			} else {
				storageDirectory = new File(storageDirectory, SlideshowApplication.getAppContext().getString(R.string.app_name));
			}
		}

		return ensureDir(storageDirectory.getAbsolutePath());
	}

	public static String getMusicDownloadDir() {
		return ensureDir(getMusicDir() + "/Download");
	}

	/**
	 * The result of mkdirs is ignored, so the returned path may name a folder that could not be
	 * made.
	 */
	private static String ensureDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		return path;
	}

}
