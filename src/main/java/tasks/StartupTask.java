package tasks;

import app.util2.MediaDirs;
import app.util2.StorageDirs;

/**
 * Start-up work that needs the storage permission, run by HomePresenter once it is held: makes
 * sure the app's download folders exist (each getter creates its folder).
 */
public class StartupTask implements Runnable {

    @Override
    public void run() {
        MediaDirs.getPicturesDownloadDir();
        MediaDirs.getMusicDownloadDir();
        StorageDirs.getAudioDir();
        StorageDirs.getSvgaDir();
    }
}
