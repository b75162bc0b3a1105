/*
 * Downloads a URL into a named file inside a directory with OkHttp, reporting success, percentage
 * progress or failure through DownloadCallback. download enqueues the request, so every callback
 * runs on an OkHttp background thread, not the caller's. The body is streamed into a .tmp file
 * beside the target and renamed once fully read. A target that already exists skips the download
 * and reports success.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GifDownloader {

    private static GifDownloader instance;
    private final OkHttpClient client;

    private GifDownloader() {
        client = new OkHttpClient();
    }

    /**
     * Lazily creates the shared downloader and its OkHttpClient on the first call, without
     * locking.
     */
    public static GifDownloader getInstance() {
        if (instance == null) instance = new GifDownloader();
        return instance;
    }

    /**
     * mkdirs returns false when the directory already exists or cannot be made; createNewFile is
     * then tried, which does nothing for an existing path. The absolute path is returned either
     * way.
     */
    private String createDirectoryPath(String path) throws IOException {
        File file = new File(path);
        if (!file.mkdirs()) file.createNewFile();
        return file.getAbsolutePath();
    }

    public void download(String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, cancellation and timeouts land here before any file is touched.
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    callback.onFailure();
                    return;
                }
                String path = createDirectoryPath(dirPath);
                File file = new File(path, fileName);
                // An existing target counts as done, and the response body is closed unread.
                if (file.exists()) {
                    response.body().close();
                    callback.onSuccess();
                    return;
                }
                int len = 0;
                long total = 0;
                long sum = 0;
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    is = response.body().byteStream();
                    total = response.body().contentLength();
                    // Download into a temporary file and rename it once complete
                    File saveFile = new File(path, fileName + ".tmp");
                    System.out.println("save gif ====" + saveFile.getPath());
                    fileOutputStream = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        sum += len;
                        // Progress is sent only when the length is known, since contentLength() is
                        // -1 otherwise. E.g. after 1024 of 4096 bytes, 1.0f * 1024 / 4096 * 100
                        // gives 25.
                        if (total > 0) callback.onProgress((int) (1.0f * sum / total * 100));
                    }
                    fileOutputStream.flush();
                    saveFile.renameTo(file);
                    callback.onSuccess();
                } catch (Exception e) {
                    // Any read or write error reports failure, and the partial .tmp file stays on
                    // disk.
                    callback.onFailure();
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * Every method is called from the OkHttp callback thread, so implementations must move UI work
     * to the main thread themselves.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
