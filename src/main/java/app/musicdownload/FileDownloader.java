/*
 * Downloads a URL to a local path with OkHttp, writing to a side file first and moving it into
 * place, and reports start, progress, success and failure on the main thread. Callers set url,
 * path and an optional listener through the chained setters, then call start; cancel may follow
 * from another thread. A small int state shared by the OkHttp callback thread, the main thread and
 * cancel decides which events still fire. Every posted listener call checks when it runs that the
 * download was not cancelled, and failure is reported only while the state is still downloading.
 */
package app.musicdownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import app.util2.FileUtils;

public class FileDownloader {
    private String url;
    private String path;
    private Handler handler;
    private OkHttpClient client;
    private DownloadListener listener;
    // 0 idle, 1 downloading, 2 succeeded, 3 failed, 4 cancelled
    private int state = 0;

    /**
     * Runs on every failure path. Both files are removed, but the failure callback is posted only
     * on the move from downloading to failed, so it fires at most once per start and never after a
     * cancel or success.
     */
    private synchronized void cleanUp(final File file, File tempFile) {
        file.delete();
        tempFile.delete();
        if (this.state == 1) {
            this.state = 3;
            if (this.listener != null) {
                this.handler.post(new Runnable() {

                    public void run() {
                        if (FileDownloader.this.state != 4) {
                            FileDownloader.this.listener.onFailure();
                        }
                    }
                });
            }
        }
    }

    /**
     * Marks success before posting, so a later cancel does nothing and a later cleanUp reports no
     * failure.
     */
    private synchronized void notifySuccess() {
        this.state = 2;
        if (this.listener != null) {
            this.handler.post(new Runnable() {

                public void run() {
                    if (FileDownloader.this.state != 4) {
                        FileDownloader.this.listener.onSuccess();
                    }
                }
            });
        }
    }

    public FileDownloader setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
        return this;
    }

    public void start() {
        // Both url and path are required; an empty or missing value throws before any state
        // changes.
        if (this.url == null || this.url.length() <= 0) {
            throw new RuntimeException("Invalid param");
        }
        if (this.path == null || this.path.length() <= 0) {
            throw new RuntimeException("Invalid param");
        }
        // Every listener call is posted through this handler on the main looper, whatever thread
        // start or OkHttp runs on.
        this.handler = new Handler(Looper.getMainLooper());
        final File file = new File(this.path);
        // With the default isDownloaded returning false, an existing file counts as done: its
        // timestamp is refreshed, and onStart then onSuccess are posted without any network call.
        // A subclass returning true makes the old file be deleted and fetched again.
        if (file.exists()) {
            if (isDownloaded(file)) {
                file.delete();
            } else {
                file.setLastModified(System.currentTimeMillis());
                if (this.listener != null) {
                    this.handler.post(new Runnable() {

                        public void run() {
                            if (FileDownloader.this.state != 4) {
                                FileDownloader.this.listener.onStart();
                            }
                        }
                    });
                }
                notifySuccess();
                return;
            }
        }
        // Data goes to path plus ".download" so a half-written download never sits under the final
        // name, and a leftover from an earlier run is removed. path must have a parent directory
        // for mkdirs to work.
        final File tempFile = new File(this.path + ".download");
        tempFile.getParentFile().mkdirs();
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Request request = new Request.Builder().url(this.url).tag(this.url).build();
        // The network interceptor swaps in a body that counts bytes as they are read, so progress
        // follows the copy loop in onResponse.
        this.client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), new ProgressListener() {

                    public void onProgress(final long bytesRead, final long contentLength, boolean done) {
                        if (FileDownloader.this.listener != null && contentLength > 0) {
                            // Percent is computed in long before narrowing, e.g. 3,000,000 of
                            // 6,000,000 bytes gives 50; an unknown length (-1) or zero sends no
                            // progress.
                            final int progress = (int) ((bytesRead * 100) / contentLength);
                            FileDownloader.this.handler.post(new Runnable() {

                                public void run() {
                                    if (FileDownloader.this.state != 4) {
                                        FileDownloader.this.listener.onProgress(progress);
                                    }
                                }
                            });
                        }
                    }
                })).build();
            }
        }).build();
        if (this.listener != null) {
            this.handler.post(new Runnable() {

                public void run() {
                    if (FileDownloader.this.state != 4) {
                        FileDownloader.this.listener.onStart();
                    }
                }
            });
        }
        this.state = 1;
        this.client.newCall(request).enqueue(new Callback() {

            public void onFailure(Call call, IOException e) {
                FileDownloader.this.cleanUp(file, tempFile);
            }

            public void onResponse(Call call, Response response) throws IOException {
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // A non-success HTTP code is turned into an exception so it shares the catch
                    // and cleanUp path.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new RuntimeException("Download failed: " + response.toString());
                    }
                    inputStream = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    if (!tempFile.createNewFile()) {
                        throw new RuntimeException("Create new file failed");
                    }
                    outputStream = new FileOutputStream(tempFile);
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // Both streams are already closed at this point
                    outputStream = null;
                    // Nulling both keeps the catch block from closing them again if the move below
                    // throws.
                    inputStream = null;
                    // renameTo can fail, for example across file systems; the fallback copies the
                    // bytes and then removes the temp file.
                    if (!tempFile.renameTo(file)) {
                        if (!FileUtils.copyFile(tempFile.getAbsolutePath(), file.getAbsolutePath())) {
                            throw new RuntimeException("Rename file failed newopt");
                        }
                        if (tempFile.isFile()) {
                            tempFile.delete();
                        }
                    }
                    // The state check and success report hold the same lock as cancel, so a cancel
                    // that landed during the copy wins and the files are removed instead.
                    synchronized (FileDownloader.this) {
                        if (FileDownloader.this.state == 1 && file.exists()) {
                            FileDownloader.this.notifySuccess();
                            return;
                        }
                    }
                    // Reached when cancelled or when the file is missing; cleanUp deletes the
                    // files and reports failure only if still downloading.
                    FileDownloader.this.cleanUp(file, tempFile);
                    return;
                } catch (Exception e) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                }
                FileDownloader.this.cleanUp(file, tempFile);
            }
        });
    }

    public FileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getPath() {
        return this.path;
    }

    public FileDownloader setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Only a running download can be cancelled. Cancelling stops every call on this downloader's
     * own client, and state 4 silences any callback still queued on the main thread.
     */
    public synchronized void cancel() {
        if (this.client != null) {
            if (this.state == 1) {
                this.state = 4;
                this.client.dispatcher().cancelAll();
            }
        }
    }

    /**
     * Hook for subclasses; in start, false reuses an existing file and true deletes it and
     * downloads again.
     */
    protected boolean isDownloaded(File file) {
        return false;
    }

    public interface DownloadListener {
        void onFailure();

        void onProgress(int progress);

        void onStart();

        void onSuccess();
    }

    /**
     * Leaves onSuccess abstract, so a subclass must supply only that callback.
     */
    public static abstract class SimpleDownloadListener implements DownloadListener {
        @Override
        public void onFailure() {}

        @Override
        public void onProgress(int progress) {}

        @Override
        public void onStart() {}
    }

    private interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private BufferedSource bufferedSource;
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream returns -1, which is not added, so totalBytesRead stays the
                    // real byte count; done is true on that final read.
                    totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
                    ProgressResponseBody.this.progressListener.onProgress(totalBytesRead, ProgressResponseBody.this.contentLength(), bytesRead == -1L);
                    return bytesRead;
                }
            };
        }

        @Override
        public long contentLength() {
            // Delegated unchanged, so it may be -1 when the server sends no length.
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Built once so repeated source calls share one counting wrapper and one running
            // total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }
    }
}
