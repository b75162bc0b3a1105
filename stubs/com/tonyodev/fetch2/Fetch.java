// Stand-in for Fetch2 (com.tonyodev.fetch2, not served by any registry): downloads requests on a
// pool of FetchConfiguration's concurrent limit with its Downloader, and tells the observers
// attached to a download id, and the enqueue callbacks, on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetch2 keeps its downloads in a database, but this stub keeps them only in the downloads map in
 * memory, so they are lost when the process ends.
 */
public class Fetch {
    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadInfo> downloads = new HashMap<>();
    private final Map<Integer, List<FetchObserver<Download>>> observers = new HashMap<>();

    public static class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static Fetch defaultInstance;

        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            defaultConfiguration = configuration;
        }

        public static synchronized Fetch getDefaultInstance() {
            if (defaultInstance == null) {
                if (defaultConfiguration == null) {
                    throw new IllegalStateException("Fetch: no default instance configuration set");
                }
                defaultInstance = new Fetch(defaultConfiguration);
            }
            return defaultInstance;
        }
    }

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    public Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        synchronized (this) {
            List<FetchObserver<Download>> list = observers.get(downloadId);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(downloadId, list);
            }
            for (FetchObserver<Download> observer : fetchObservers) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            }
        }
        return this;
    }

    public Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        synchronized (this) {
            List<FetchObserver<Download>> list = observers.get(downloadId);
            if (list != null) {
                for (FetchObserver<Download> observer : fetchObservers) {
                    list.remove(observer);
                }
            }
        }
        return this;
    }

    public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        final DownloadInfo download;
        synchronized (this) {
            DownloadInfo old = downloads.get(request.getId());
            if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) {
                post(func2, Error.REQUEST_ALREADY_EXIST);
                return this;
            }
            download = new DownloadInfo(request);
            download.status = Status.QUEUED;
            downloads.put(request.getId(), download);
        }
        notifyObservers(download, Reason.DOWNLOAD_QUEUED);
        post(func, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Fetch.this.run(download);
            }
        });
        return this;
    }

    private void run(final DownloadInfo download) {
        if (download.status != Status.QUEUED) {
            return;
        }
        download.status = Status.DOWNLOADING;
        notifyObservers(download, Reason.DOWNLOAD_STARTED);
        Downloader downloader = configuration.httpDownloader;
        try {
            boolean ok = downloader.download(download.getUrl(), new File(download.getFile()), new Downloader.ProgressListener() {
                @Override
                public boolean onProgress(long downloaded, long total) {
                    int before = download.getProgress();
                    download.downloaded = downloaded;
                    download.total = total;
                    if (download.getProgress() != before) {
                        notifyObservers(download, Reason.DOWNLOAD_PROGRESS_CHANGED);
                    }
                    return download.status == Status.DOWNLOADING;
                }
            });
            if (download.status != Status.DOWNLOADING) {
                return;
            }
            if (ok) {
                download.status = Status.COMPLETED;
                notifyObservers(download, Reason.DOWNLOAD_COMPLETED);
            } else {
                fail(download, Error.REQUEST_NOT_SUCCESSFUL);
            }
        } catch (Exception e) {
            if (download.status == Status.DOWNLOADING) {
                fail(download, Error.UNKNOWN);
            }
        }
    }

    private void fail(DownloadInfo download, Error error) {
        download.error = error;
        download.status = Status.FAILED;
        notifyObservers(download, Reason.DOWNLOAD_ERROR);
    }

    /** Stops every queued or running download. */
    public Fetch cancelAll() {
        List<DownloadInfo> cancelled = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo download : downloads.values()) {
                if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                    download.status = Status.CANCELLED;
                    cancelled.add(download);
                }
            }
        }
        for (DownloadInfo download : cancelled) {
            notifyObservers(download, Reason.DOWNLOAD_CANCELLED);
        }
        return this;
    }

    /** Forgets every download (their files stay). */
    public Fetch removeAll() {
        synchronized (this) {
            for (DownloadInfo download : downloads.values()) {
                if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                    download.status = Status.REMOVED;
                }
            }
            downloads.clear();
        }
        return this;
    }

    private <R> void post(final Func<R> func, final R result) {
        if (func == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                func.call(result);
            }
        });
    }

    private void notifyObservers(final DownloadInfo download, final Reason reason) {
        final List<FetchObserver<Download>> list;
        synchronized (this) {
            List<FetchObserver<Download>> attached = observers.get(download.getId());
            list = attached == null ? new ArrayList<FetchObserver<Download>>() : new ArrayList<>(attached);
        }
        final DownloadInfo snapshot = download.copy();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchObserver<Download> observer : list) {
                    observer.onChanged(snapshot, reason);
                }
            }
        });
    }

    static class DownloadInfo implements Download {
        private final Request request;
        volatile Status status = Status.NONE;
        volatile Error error = Error.NONE;
        volatile long downloaded;
        volatile long total = -1;

        DownloadInfo(Request request) {
            this.request = request;
        }

        DownloadInfo copy() {
            DownloadInfo copy = new DownloadInfo(request);
            copy.status = status;
            copy.error = error;
            copy.downloaded = downloaded;
            copy.total = total;
            return copy;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getUrl() {
            return request.getUrl();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Error getError() {
            return error;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public int getProgress() {
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }

        @Override
        public Request getRequest() {
            return request;
        }
    }
}
