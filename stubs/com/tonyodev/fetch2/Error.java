// Stand-in for Fetch2 (com.tonyodev.fetch2, not served by any registry): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL, REQUEST_ALREADY_EXIST, FETCH_NOT_CONFIGURED
}
