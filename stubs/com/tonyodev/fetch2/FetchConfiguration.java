// Stand-in for Fetch2 (com.tonyodev.fetch2, not served by any registry): settings of a Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context appContext;
    final int concurrentLimit;
    final Downloader httpDownloader;
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Builder builder) {
        appContext = builder.context.getApplicationContext();
        concurrentLimit = builder.concurrentLimit;
        httpDownloader = builder.httpDownloader;
        retryOnNetworkGain = builder.retryOnNetworkGain;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        /**
         * The default downloader here is the OkHttp one in sequential mode, while Fetch2 itself
         * defaults to its HttpURLConnection downloader.
         */
        private Downloader httpDownloader = new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        private boolean retryOnNetworkGain;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(limit, 1);
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            httpDownloader = downloader;
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            retryOnNetworkGain = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
