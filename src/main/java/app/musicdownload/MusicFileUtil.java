/*
 * Builds the local file path for a downloaded music item under the app cache's "music"
 * subdirectory.
 */
package app.musicdownload;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.music.bean.Music;

import java.io.File;

import app.slideshow.storage.CacheDirs;
import app.util2.Md5Util;

public class MusicFileUtil {
    public static File getMusicFolder(String folderName) {
        return CacheDirs.getSubDir(folderName);
    }

    public static String getMusicSavePath(Music music) {
        File musicDownloadFolder = getMusicFolder("music");

        // getMedia must contain a ".", otherwise lastIndexOf gives -1 and substring throws.
        String extension = music.getMedia().substring(music.getMedia().lastIndexOf("."));

        // The name is the MD5 of the media URL with ".aac" appended, so one URL always maps to one
        // file whatever its own extension.
        String fileName = Md5Util.md5(music.getMedia()) + ".aac";

        LogUtils.i("music.getMedia()    " + music.getMedia());
        LogUtils.i("MD5Util.getMD5(music.getMedia())    " + Md5Util.md5(music.getMedia()));
        LogUtils.i("musicDownloadFolder.getAbsolutePath() + File.separatorChar    " + musicDownloadFolder.getAbsolutePath() + File.separatorChar + fileName);
        LogUtils.i("fileName    " + fileName);
        return musicDownloadFolder.getAbsolutePath() + File.separatorChar + fileName;
    }
}
