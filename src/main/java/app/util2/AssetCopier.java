/*
 * Copies one bundled asset to a file on disk. It creates the parent folders first and streams the
 * bytes through a 1 KB buffer. On a read or write failure it deletes the partly written file, so
 * no truncated copy is left behind. Errors are logged, not thrown.
 */
package app.util2;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

	public static void copyAsset(String assetFileName, File destination, AssetManager assets) {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			// Crea el destino si no existe
			File destFolder = destination.getParentFile();
			if (!destFolder.exists()) {
				destFolder.mkdirs();
			}

			if (!destination.exists()) {
				destination.createNewFile();
			}

			is = assets.open(assetFileName);
			os = new FileOutputStream(destination);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (IOException e) {
			try {
				// Removes whatever part of the copy was written before the failure.
				if (destination.exists()) {
					destination.delete();
				}
			} catch (Exception e2) {
				ErrorLogger.logError(e2);
			}
			ErrorLogger.logError(e);
		} finally {
			// Each stream is closed in its own try, so a failed close of the output still lets the
			// input be closed.
			if (os != null) {
				try {
					os.close();
				} catch (IOException closeException) {
					ErrorLogger.logError(closeException);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException closeException) {
					ErrorLogger.logError(closeException);
				}
			}
		}
	}

}
