// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served by any registry): told on the main
// thread when a watched download changes.
package com.tonyodev.fetch2core;

public interface FetchObserver<T> {
    void onChanged(T data, Reason reason);
}
