// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served by any registry): the HTTP client that
// fetches a download's bytes into its file.
package com.tonyodev.fetch2core;

import java.io.File;
import java.io.IOException;

public interface Downloader {
    enum FileDownloaderType {
        SEQUENTIAL, PARALLEL
    }

    interface ProgressListener {
        /** Bytes written so far and the total (-1 when unknown); false stops the download. */
        boolean onProgress(long downloaded, long total);
    }

    /** Writes the body of url to file; false when the server answers with an error or it was stopped. */
    boolean download(String url, File file, ProgressListener listener) throws IOException;
}
