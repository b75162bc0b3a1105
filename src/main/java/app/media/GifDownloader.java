/*
 * Downloads a URL asynchronously with OkHttp into a named file inside a directory, and reports
 * progress, success and failure through a listener. The singleton shares one OkHttpClient. When a
 * response arrives, the target directory is ensured first. An existing target file counts as
 * success without reading the body, and a non-2xx status counts as failure. Otherwise the body
 * streams into a .tmp file beside the target, which is renamed to the final name once the whole
 * body is written. Listener callbacks run on OkHttp's callback thread, not on the thread that
 * called download.
 */
package app.media;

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
    private final OkHttpClient client = new OkHttpClient();

    private GifDownloader() {}

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static GifDownloader getInstance() {
        if (instance == null) {
            instance = new GifDownloader();
        }
        return instance;
    }

    /**
     * mkdirs creates the path as a directory. It returns false when the directory already exists
     * or cannot be made, and then createNewFile is tried, which does nothing if the path already
     * exists. The absolute path is returned either way.
     */
    private String ensureFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public void download(String url, String saveDir, String fileName, DownloadListener downloadListener) {

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String dirPath = ensureFile(saveDir);
                File resultFile = new File(dirPath, fileName);
                // A file already at the target name is taken as finished, so a repeat download of
                // the same name skips reading the body.
                if (resultFile.exists()) {
                    response.close();
                    downloadListener.onSuccess();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    downloadListener.onError();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long fileSize = response.body().contentLength();
                    File tmpFile = new File(dirPath, fileName + ".tmp");

                    System.out.println("save gif ====" + tmpFile.getPath());
                    fos = new FileOutputStream(tmpFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (fileSize > 0) {
                            // The percentage is computed in float: 1024 of 2048 bytes gives 0.5 *
                            // 100 = 50. It is skipped when the length is unknown (-1) or zero, so
                            // no progress is reported then.
                            int progress = (int) (sum * 1.0f / fileSize * 100);
                            downloadListener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // Writing under a .tmp name first keeps a partial download from sitting under
                    // the final name, which the exists check above would treat as finished.
                    tmpFile.renameTo(resultFile);
                    downloadListener.onSuccess();
                } catch (Exception e) {
                    downloadListener.onError();
                } finally {
                    // Close errors are swallowed separately, so a failure closing one stream still
                    // lets the other close.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    public interface DownloadListener {

        void onSuccess();

        void onError();

        void onProgress(int progress);

    }
}
