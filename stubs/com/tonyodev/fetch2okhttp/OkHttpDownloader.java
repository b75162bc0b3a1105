// Stand-in for Fetch2 (com.tonyodev.fetch2okhttp, not served by any registry): the Downloader over
// OkHttp.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The type is only stored and returned, and download always writes the file in one sequential
     * pass; in Fetch2 a PARALLEL type lets a download be fetched in ranged parts.
     */
    private final FileDownloaderType fileDownloaderType;

    public OkHttpDownloader(FileDownloaderType fileDownloaderType) {
        this.fileDownloaderType = fileDownloaderType;
    }

    public FileDownloaderType getFileDownloaderType() {
        return fileDownloaderType;
    }

    @Override
    public boolean download(String url, File file, ProgressListener listener) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            long total = response.body().contentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (!listener.onProgress(done, total)) {
                        return false;
                    }
                }
            } finally {
                out.close();
            }
            return true;
        } finally {
            response.close();
        }
    }
}
