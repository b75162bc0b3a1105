// Stand-in for Fetch2 (com.tonyodev.fetch2, not served by any registry): the state of a request
// being downloaded.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Status getStatus();

    Error getError();

    long getDownloaded();

    long getTotal();

    /** Percent done, -1 while the size is unknown. */
    int getProgress();

    Request getRequest();
}
