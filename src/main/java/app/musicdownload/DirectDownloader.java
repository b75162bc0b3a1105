/*
 * Downloads one Music item's download URL to a given file with the shared Fetch instance and, when
 * done, stores a download record, posts a SelectableMusic event and calls the callback. The
 * constructor builds the request and registers this object as its observer; start then clears the
 * Fetch queue and enqueues the request, and Fetch drives everything else through onChanged.
 */
package app.musicdownload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.Music;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;

import app.util2.ToastUtils2;
import database.MusicDownloadHelper;
import com.tonyodev.fetch2.Fetch;
import musicitem.SelectableMusic;

public class DirectDownloader implements FetchObserver<Download> {
    private Activity activity;
    private Request request;
    private Fetch fetch;
    private boolean isNewMusic;
    private String savePath;
    private Music music;
    private long startTime;
    private DirectCompleteCallback callback;
    private Handler handler;


    public DirectDownloader(Activity context, Music music, String output, boolean selected, DirectCompleteCallback callback) {
        activity = context;
        this.music = music;
        savePath = output;
        isNewMusic = selected;
        this.callback = callback;
        // The request pairs the remote URL with the local savePath; its id is what onChanged
        // matches events against.
        request = new Request(music.getDownloadUrl(), savePath);

        fetch = Fetch.Impl.getDefaultInstance();
        fetch.attachFetchObserversForDownload(request.getId(), this);
        handler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        enqueue();
    }

    private void onDownloadComplete() {
        // The observer is detached first so no further status events for this request reach this
        // object.
        fetch.removeFetchObserversForDownload(request.getId(), this);
        long costTime = (System.currentTimeMillis() - startTime) / 1000;
        music.setFilePath(savePath);
        MusicDownloadHelper.insertDownloadRecord(music);
        SelectableMusic selectableMusic = new SelectableMusic(music);
        selectableMusic.setSelected(isNewMusic);
        selectableMusic.post();
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void onProgress(int progress) {
    }

    /**
     * Undoes everything for the shared Fetch instance, not only this request: every queued
     * download is cancelled and removed, and the partial file is deleted. Any exception there is
     * swallowed so the toast still shows.
     */
    private void onDownloadFailed() {
        try {
            fetch.removeFetchObserversForDownload(request.getId(), this);
            fetch.cancelAll();
            fetch.removeAll();
            new File(savePath).delete();
        } catch (Exception e) {
        }
        ToastUtils2.showToast(R.string.mvm_music_download_failed);
    }


    public void onStop() {
    }

    @Override
    public void onChanged(final Download download, com.tonyodev.fetch2core.Reason reason) {
        // Events are dispatched by status only when their id matches the current request; an event
        // for any other id is handled as this download failing.
        if (request.getId() == download.getId()) {
            switch (download.getStatus()) {
                case DOWNLOADING:
                    int progress = download.getProgress();
                    onProgress(progress);
                    break;
                case COMPLETED:
                    onDownloadComplete();
                    break;
                case FAILED:
                    onDownloadFailed();
                    break;
                default:
                    break;
            }
        } else {
            onDownloadFailed();
        }
    }

    public interface DirectCompleteCallback {
        void onComplete();
    }

    public void enqueue() {
        try {
            // Clearing the shared instance first leaves at most one of its downloads active once
            // this one is enqueued.
            fetch.cancelAll();
            fetch.removeAll();
        } catch (Exception e) {
        }
        startTime = System.currentTimeMillis();

        // The observer is attached again before enqueueing. Fetch returns the accepted request,
        // which replaces the stored one, and an enqueue error goes down the failure path.
        fetch.attachFetchObserversForDownload(request.getId(), DirectDownloader.this).enqueue(request, new Func<Request>() {
            @Override
            public void call(Request request) {
                DirectDownloader.this.request = request;
            }
        }, new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(com.tonyodev.fetch2.Error error) {
                onDownloadFailed();
            }
        });
    }

}
