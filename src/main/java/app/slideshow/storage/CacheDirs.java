/*
 * Chooses the folders for music files. It uses the app's external Music files directory, or an
 * internal Music folder when that is unavailable, and creates named subfolders under it. Each time
 * a subfolder is handed out, the files in it whose names contain ".download" are cut back to the
 * five most recently modified. If a subfolder cannot be created under the music folder, the app
 * cache directory is used instead.
 */
package app.slideshow.storage;

import android.os.Environment;

import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheDirs {
    private static void pruneOldDownloads(File directory) {
        File[] files = new File(directory.getPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().contains(".download");
            }
        });
        // listFiles returns null when the path is not a readable directory, and then there is
        // nothing to prune.
        if (files == null) {
            return;
        }
        if (files.length > 5) {
            // The matches are sorted oldest first by modification time, then removed from the
            // front until five are left; with 8 matches, the 3 oldest go. A matching directory is
            // skipped rather than deleted, but it still leaves the list and so uses up one
            // removal.
            List<File> fileList = new ArrayList<>(files.length);
            Collections.addAll(fileList, files);
            Collections.sort(fileList, new ModifiedTimeComparator());
            while (fileList.size() > 5) {
                if (fileList.get(0).isFile()) {
                    fileList.get(0).delete();
                }
                fileList.remove(0);
            }
        }
    }

    public static File getSubDir(String path) {
        File dir = new File(CacheDirs.getMusicDir());
        File subDir = new File(dir, path);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        pruneOldDownloads(subDir);
        // The subfolder may still be missing if mkdirs failed. In that case the same name is used
        // under the app cache directory.
        if (subDir.exists()) {
            return subDir;
        } else {
            File cacheDir = SlideshowApplication.getAppContext().getCacheDir();
            File alternateDir = new File(cacheDir, path);
            if (!alternateDir.exists()) {
                alternateDir.mkdirs();
            }
            pruneOldDownloads(alternateDir);
            return alternateDir;
        }
    }

    public static String getMusicDir() {
        // getExternalFilesDir can return null when shared storage is unavailable. A null result,
        // or a directory that still does not exist after creation, falls back to Music under the
        // internal files directory.
        File musicDir = SlideshowApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (musicDir != null && !musicDir.exists()) {
            CacheDirs.ensureDirectory(musicDir.getAbsolutePath());
        }
        if (musicDir == null || !musicDir.exists()) {
            musicDir = new File(SlideshowApplication.getAppContext().getFilesDir(), Environment.DIRECTORY_MUSIC);
        }
        if (!musicDir.exists()) {
            CacheDirs.ensureDirectory(musicDir.getAbsolutePath());
        }
        return musicDir.getAbsolutePath();
    }

    public static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns the given path whether or not mkdirs succeeded, so the return value does not
        // prove the directory exists.
        return path;
    }

    static class ModifiedTimeComparator
            implements Comparator<File> {
        @Override
        public int compare(File file, File file2) {
            // Gives the same ordering as Long.compare on the timestamps, older files first. Equal
            // times compare equal, including two files whose time reads 0.
            if (file.lastModified() < file2.lastModified()) {
                return -1;
            }
            if (file.lastModified() > file2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }

}
