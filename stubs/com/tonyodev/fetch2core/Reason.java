// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served by any registry): why an observer is told.
package com.tonyodev.fetch2core;

public enum Reason {
    NOT_SPECIFIED, DOWNLOAD_QUEUED, DOWNLOAD_STARTED, DOWNLOAD_PROGRESS_CHANGED, DOWNLOAD_COMPLETED,
    DOWNLOAD_CANCELLED, DOWNLOAD_REMOVED, DOWNLOAD_ERROR
}
