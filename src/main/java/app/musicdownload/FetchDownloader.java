/*
 * Fetches the Music item's media URL into savePath through the app-wide Fetch instance, then
 * records the download, posts a SelectableMusic carrying the selected flag and calls the
 * completion callback. Construction prepares the request and subscribes this object to it; start
 * resets the Fetch queue and enqueues, after which all status arrives through onChanged.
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

public class FetchDownloader implements FetchObserver<Download> {
    private Activity activity;
    private Request request;
    private Fetch fetch;
    private boolean isNewMusic;
    private String savePath;
    private Music music;
    private long startTime;
    private FetchCompleteCallback callback;
    private Handler handler;


    public FetchDownloader(Activity context, Music music, String output, boolean selected, FetchCompleteCallback callback) {
        activity = context;
        this.music = music;
        savePath = output;
        isNewMusic = selected;
        this.callback = callback;
        request = new Request(music.getMedia(), savePath);
        // If getting the Fetch instance or attaching the observer throws, the failure path runs at
        // once; with fetch still null its cleanup throws inside its own try, and only the toast is
        // shown.
        try {
            fetch = Fetch.Impl.getDefaultInstance();
            fetch.attachFetchObserversForDownload(request.getId(), this);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed();
        }
        handler = new Handler(Looper.getMainLooper());

    }

    public void start() {
        enqueue();
    }

    private void onDownloadComplete() {
        // Elapsed whole seconds since enqueue, truncated: 61,900 ms gives 61.
        long costTime = (System.currentTimeMillis() - startTime) / 1000;
        // Detaching before the record is written stops further status events for this request from
        // reaching the observer.
        fetch.removeFetchObserversForDownload(request.getId(), this);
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
     * Cleanup covers the whole shared queue: every download is cancelled and removed, then the
     * partial file is deleted. Errors are only printed, so the failure toast still appears.
     */
    private void onDownloadFailed() {
        try {
            fetch.removeFetchObserversForDownload(request.getId(), this);
            fetch.cancelAll();
            fetch.removeAll();
            new File(savePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils2.showToast(R.string.mvm_music_download_failed);
    }

    public void onStop() {
    }

    @Override
    public void onChanged(final Download download, com.tonyodev.fetch2core.Reason reason) {
        // Status events are acted on only for the stored request's id; any other id is taken as
        // this download failing. DOWNLOADING progress goes to an empty hook.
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

    public interface FetchCompleteCallback {
        void onComplete();
    }

    public void enqueue() {
        try {
            // Emptying the shared queue first leaves this request as the only one Fetch is
            // running.
            fetch.cancelAll();
            fetch.removeAll();
        } catch (Exception e) {
        }
        startTime = System.currentTimeMillis();

        // Fetch hands back the request it accepted, which replaces the stored one so later id
        // checks use it; an enqueue error runs the failure path.
        fetch.attachFetchObserversForDownload(request.getId(), FetchDownloader.this).enqueue(request, new Func<Request>() {
            @Override
            public void call(Request request) {
                FetchDownloader.this.request = request;
            }
        }, new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(com.tonyodev.fetch2.Error error) {
                onDownloadFailed();
            }
        });
    }
}
