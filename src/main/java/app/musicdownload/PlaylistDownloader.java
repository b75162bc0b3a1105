/*
 * Downloads a track delivered as an HLS playlist. It fetches the full track by id, hands its m3u8
 * URL to the shared M3u8TaskManager and, when that manager reports a reset for the task, joins the
 * saved .mp3 segments into one file at the output path. On success it stores a download record,
 * posts a SelectableMusic and calls the callback; on failure it posts a MusicHolder holding the
 * track. start is the entry point.
 */
package app.musicdownload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.model.MusicModel;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.ErrorLogger;
import app.util2.Log2;

import app.media.callback.ListenerAdapter;
import api.ApiRequests;
import database.MusicDownloadHelper;
import com.jeffmony.downloader.M3u8TaskManager;
import musicitem.MusicHolder;
import musicitem.SelectableMusic;
import video.download.VideoTaskItem;

public class PlaylistDownloader {

    private Music music;
    private String outputPath;
    private boolean isNewMusic;
    private PlaylistCompleteCallback callback;
    private MusicModel musicModel;
    private Handler handler;
    private Activity activity;

    public PlaylistDownloader(Activity context, Music music, String output, boolean selected, PlaylistCompleteCallback callback) {
        this.activity = context;
        this.music = music;
        this.outputPath = output;
        this.isNewMusic = selected;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }


    private void requestPlaylist() {
        // An earlier model's request is cancelled before a new model is made for this load.
        if (musicModel != null) {
            musicModel.cancel();
        }
        musicModel = new MusicModel();
        musicModel.loadTrack(music.getId(), new ApiRequests.LoadCallback<MusicModel.MusicResponse>() {
            @Override
            public void onSuccess(MusicModel.MusicResponse response) {
                if (response != null && response.isSuccess() && response.getTrack() != null) {
                    // The server's track replaces the stored one, so the m3u8 URL, the record and
                    // every later post use its fields.
                    music = response.getTrack();
                    try {
                        VideoTaskItem vti = new VideoTaskItem(music.getM3u8());
                        // The listener is set on the shared manager instance, not on this task, so
                        // it skips the events of other tasks.
                        M3u8TaskManager.getInstance().setGlobalDownloadListener(new ListenerAdapter() {
                            @Override
                            public void onFinish(VideoTaskItem item) {
                                super.onFinish(item);
                                // A finish event for this task's URL goes to the failure call; the
                                // merge runs only from onReset.
                                if (!vti.getUrl().equals(item.getUrl())) return;
                                onFailure();
                            }

                            @Override
                            public void onRetry(VideoTaskItem item) {
                                super.onRetry(item);
                            }

                            @Override
                            public void onReset(VideoTaskItem item) {
                                super.onReset(item);
                                if (!vti.getUrl().equals(item.getUrl())) return;
                                Log2.d("item.getSaveDir(): " + item.getSaveDir());
                                // Segments are joined into outputPath plus ".tmp" and moved to
                                // outputPath only after the copy finishes.
                                mergeSegments(item.getSaveDir(), outputPath + ".tmp");
                            }
                        });
                        M3u8TaskManager.getInstance().startDownload(vti);
                    } catch (Throwable throwable) {
                        onFailure();
                    }
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                notifyFailure();
            }
        });
    }

    private void mergeSegments(String dir, String output) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            File file = new File(output);
            // Either branch leaves the stream below starting from an empty file.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            int byteLength;
            byte[] bytes = new byte[4 * 1024];

            File path = new File(dir);
            List<File> segments = new ArrayList<>();
            File[] files = path.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Only .mp3 files in the save directory are joined; a missing or empty
                    // directory gives an empty output file.
                    if (f.getPath().endsWith(".mp3")) {
                        segments.add(f);
                    }
                }
            }
            // Segments are ordered by the number between "_" and "." in their names
            Collections.sort(segments, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Numeric order, so "seg_2.mp3" comes before "seg_10.mp3"; a name whose part
                    // between the first "_" and first "." is not a number throws
                    // NumberFormatException, and the catch reports failure.
                    return Integer.parseInt(o1.getName().substring(o1.getName().indexOf("_") + 1, o1.getName().indexOf("."))) - Integer.parseInt(o2.getName().substring(o2.getName().indexOf("_") + 1, o2.getName().indexOf(".")));
                }
            });
            for (File f : segments) {
                // Segments are copied in 4 KB chunks, and each input stream is closed before the
                // next one is opened.
                fis = new FileInputStream(f);
                while ((byteLength = fis.read(bytes)) != -1) {
                    fos.write(bytes, 0, byteLength);
                }
                fis.close();
                fos.flush();
            }
            fos.close();
            file.renameTo(new File(outputPath));
            finishDownload();

        } catch (Exception e) {
            // Errors are logged and a failure post is sent.
            e.printStackTrace();
            ErrorLogger.log(e);
            notifyFailure();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Close errors are ignored so closing in finally never throws out of mergeSegments.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void notifyFailure() {
        // Failure is signalled by posting a MusicHolder that carries the current track, which may
        // already be the server's copy.
        MusicHolder holder = new MusicHolder();
        holder.music = music;
        holder.post();
    }

    private void finishDownload() {
        // The file path is set before the record is inserted, so the stored record points at the
        // merged file.
        music.setFilePath(outputPath);
        MusicDownloadHelper.insertDownloadRecord(music);

        SelectableMusic selectableMusic = new SelectableMusic(music);
        selectableMusic.setSelected(isNewMusic);
        selectableMusic.post();

        Log2.d("mDownCallBack       " + callback);

        if (callback != null) {
            callback.onComplete();
        }
    }

    public void start() {
        startDownload();
    }

    public void cancel() {

    }

    private void startDownload() {
        requestPlaylist();
    }

    public interface PlaylistCompleteCallback {
        void onComplete();
    }

}
