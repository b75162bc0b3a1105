// Stand-in for ByteDance AppLog's data-observer registry (AppLog.addDataObserver; imported under the
// package "e3", not served by any registry).
package e3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the observers of the DataRangers SDK's data.
 */
public class AnalyticsSdk {

    private static final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(AnalyticsListener listener) {
        listeners.add(listener);
    }
}
