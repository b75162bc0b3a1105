/*
 * Resolves folder paths for downloads and photos and creates them when missing. The download
 * folder is the app-specific external Downloads folder, else the public Downloads folder with the
 * app's name, else internal app storage. Photos go in a "photos" subfolder of it.
 */
package media;

import android.os.Environment;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

public class StoragePaths {
    public static String getDownloadPath() {
        File dir = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir==null) {
            File publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (publicDownloads==null) {
                dir = SlideshowApplication.getAppContext().getFilesDir();
            } else {
                dir = new File(publicDownloads, SlideshowApplication.getAppContext().getString(R.string.app_name));
            }
        }
        return ensureDirectory(dir.getAbsolutePath());
    }

    public static String getPhotosPath() {
        return ensureDirectory(getDownloadPath()+"/photos");
    }

    private static String ensureDirectory(String folderPath) {
        File outputDir = new File(folderPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The path is returned even if mkdirs failed, so callers cannot tell whether the folder
        // exists.
        return folderPath;
    }

}
