// Stand-in for the JeffMony video downloader's task manager (com.jeffmony.downloader, not served by
// any registry): the M3U8 download that the app's music downloader starts, done for real with OkHttp.
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.media.callback.ListenerAdapter;
import app.util2.Md5Util;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import video.download.VideoTaskItem;

/**
 * Downloads HLS (M3U8) playlists: the playlist is fetched, a master playlist is followed to its
 * first variant, and every media segment is saved as video_&lt;index&gt;&lt;extension&gt; in a folder
 * named after the MD5 of the playlist URL under the cache root. Segment URIs are resolved against
 * the URL of the playlist that lists them.
 * <p>
 * The global listener hears, on the main thread: onStart when a task begins, onReset when every
 * segment is saved (the item's subtitle then holds the segment folder) and onFinish when the task
 * failed.
 */
public class M3u8TaskManager {

    private static M3u8TaskManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private M3u8Config config;
    private OkHttpClient client;
    private ExecutorService executor;
    private ListenerAdapter listener;

    public static synchronized M3u8TaskManager getInstance() {
        if (instance == null) {
            instance = new M3u8TaskManager();
        }
        return instance;
    }

    public synchronized void initConfig(M3u8Config config) {
        this.config = config;
        client = new OkHttpClient.Builder()
                .readTimeout(config.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnTimeOut(), TimeUnit.MILLISECONDS)
                .build();
        executor = Executors.newFixedThreadPool(Math.max(1, config.getConcurrentCount()));
    }

    public void setGlobalDownloadListener(ListenerAdapter listener) {
        this.listener = listener;
    }

    public synchronized void startDownload(final VideoTaskItem item) {
        if (config == null) {
            throw new IllegalStateException("M3u8TaskManager.initConfig was not called");
        }
        final ListenerAdapter taskListener = listener;
        item.setState(2);
        notifyListener(taskListener, item, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(item);
                    item.setState(5);
                    item.setPercent(100f);
                    notifyListener(taskListener, item, 1);
                } catch (Exception e) {
                    item.setState(6);
                    item.setDescription(String.valueOf(e));
                    notifyListener(taskListener, item, 2);
                }
            }
        });
    }

    private void download(VideoTaskItem item) throws IOException {
        HttpUrl playlistUrl = HttpUrl.get(item.getUrl());
        List<String> lines = readLines(playlistUrl);
        // A master playlist lists variant streams; the first one is downloaded.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                String variant = nextUri(lines, i + 1);
                if (variant == null) {
                    throw new IOException("master playlist without variant URI");
                }
                playlistUrl = resolve(playlistUrl, variant);
                lines = readLines(playlistUrl);
                break;
            }
        }
        List<HttpUrl> segments = new ArrayList<>();
        for (String line : lines) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(resolve(playlistUrl, line));
            }
        }
        if (segments.isEmpty()) {
            throw new IOException("playlist without segments: " + playlistUrl);
        }

        File saveDir = new File(config.getCacheRoot(), Md5Util.md5(item.getUrl()));
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            throw new IOException("cannot create " + saveDir);
        }
        item.setSaveDir(saveDir.getAbsolutePath());
        item.setSegments(segments.size());

        long total = 0;
        List<File> files = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            HttpUrl segment = segments.get(i);
            String name = segment.pathSegments().get(segment.pathSize() - 1);
            String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".ts";
            File file = new File(saveDir, "video_" + i + extension);
            total += save(segment, file);
            files.add(file);
            item.setDownloadSize(total);
            item.setPercent((i + 1) * 100f / segments.size());
        }
        item.setSize(total);
        if (config.shouldM3U8Merged()) {
            File merged = new File(saveDir, "merged" + files.get(0).getName().substring(files.get(0).getName().lastIndexOf('.')));
            try (OutputStream out = new FileOutputStream(merged)) {
                for (File file : files) {
                    copy(new FileInputStream(file), out);
                }
            }
            item.setFilePath(merged.getAbsolutePath());
        } else {
            item.setFilePath(saveDir.getAbsolutePath());
        }
    }

    private static String nextUri(List<String> lines, int from) {
        for (int i = from; i < lines.size(); i++) {
            if (!lines.get(i).isEmpty() && !lines.get(i).startsWith("#")) {
                return lines.get(i);
            }
        }
        return null;
    }

    private static HttpUrl resolve(HttpUrl base, String uri) throws IOException {
        HttpUrl url = base.resolve(uri);
        if (url == null) {
            throw new IOException("bad URI " + uri + " in " + base);
        }
        return url;
    }

    private List<String> readLines(HttpUrl url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            String text = response.body().string();
            if (!text.trim().startsWith("#EXTM3U")) {
                throw new IOException("not an M3U8 playlist: " + url);
            }
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\r?\n")) {
                lines.add(line.trim());
            }
            return lines;
        }
    }

    private long save(HttpUrl url, File file) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                return copy(response.body().byteStream(), out);
            }
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long count = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            return count;
        } finally {
            in.close();
        }
    }

    /**
     * what: 0 started, 1 saved, 2 failed.
     */
    private void notifyListener(final ListenerAdapter listener, final VideoTaskItem item, final int what) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onStart(item);
                } else if (what == 1) {
                    listener.onReset(item);
                } else {
                    listener.onFinish(item);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String cacheRoot;
        private int readTimeOut = 60 * 1000;
        private int connTimeOut = 60 * 1000;
        private int concurrentCount = 3;
        private boolean ignoreCertErrors;
        private boolean shouldM3U8Merged;

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder setCacheRoot(String cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public Builder setTimeOut(int readTimeOut, int connTimeOut) {
            this.readTimeOut = readTimeOut;
            this.connTimeOut = connTimeOut;
            return this;
        }

        public Builder setConcurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;
        }

        public Builder setIgnoreCertErrors(boolean ignoreCertErrors) {
            this.ignoreCertErrors = ignoreCertErrors;
            return this;
        }

        public Builder setShouldM3U8Merged(boolean shouldM3U8Merged) {
            this.shouldM3U8Merged = shouldM3U8Merged;
            return this;
        }

        /**
         * Without a cache root the app's cache folder is used.
         */
        public M3u8Config buildConfig() {
            String root = TextUtils.isEmpty(cacheRoot) ? new File(context.getCacheDir(), "m3u8").getAbsolutePath() : cacheRoot;
            return new M3u8Config(root, readTimeOut, connTimeOut, concurrentCount, ignoreCertErrors, shouldM3U8Merged);
        }
    }
}
