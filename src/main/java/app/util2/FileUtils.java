/*
 * File helpers for writing bytes, copying, closing streams without throwing, deleting a tree, and
 * finding a DCIM folder under the app's storage. Each method reports failure through its return
 * value (null, false or an empty string) rather than by throwing.
 */
package app.util2;

import android.os.Environment;

import com.evvedor.slideshow.SlideshowApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static String writeBytes(byte[] bytes, String destPath) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destPath);
			fos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Returns the path once the open and write have succeeded; a failed close still counts as
		// success.
		return destPath;
	}

	public static void closeAll(Closeable... streams) {
		for (Closeable closeable : streams) {
			closeQuietly(closeable);
		}
	}

	/**
	 * True when the stream is null or closes cleanly, false when close throws.
	 */
	public static boolean closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			return true;
		}

		return false;
	}

	public static boolean copyFile(String srcFilePath, String destFilePath) {
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			File srcFile = new File(srcFilePath);

			// A missing source counts as success, and nothing is written.
			if (!srcFile.exists()) return true;

			bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFilePath));
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFilePath));

			byte buff[] = new byte[4096];
			int numBytesRead;
			while ((numBytesRead = bufferedInputStream.read(buff)) != -1) {
				bufferedOutputStream.write(buff, 0, numBytesRead);
			}
			// Closing here flushes the buffered output inside the try, so a write failure at flush
			// time returns false; closeAll then closes both streams again.
			bufferedOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeAll(bufferedInputStream, bufferedOutputStream);
		}

		return true;
	}

	public static boolean deleteRecursively(File dir) {
		try {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				// Children are deleted depth first, and the walk stops at the first one that
				// cannot be removed, leaving the rest in place.
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteRecursively(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		} catch (Exception e) {
			// Any exception, such as a directory whose listing comes back null, is logged and
			// reported as false.
			ErrorLogger.logError(e);
			return false;
		}
	}

    public static String getDcimDir(String folderName) {
        try {
            File parentDir = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // Falls back to the internal files folder when external storage is missing or its DCIM
            // folder could not be made.
            if (parentDir == null || !parentDir.exists()) {
                parentDir = SlideshowApplication.getAppContext().getFilesDir();
            }

            File result = new File(parentDir, folderName);
            if (!result.exists()) {
                result.mkdirs();
            }

            return result.getAbsolutePath();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // Returns an empty string on failure, so callers must check the result before building
            // paths from it.
            return "";
        }
    }

}
