// Stand-in for ByteDance AppLog's IDataObserver (imported under the package "e3", not served by any
// registry).
package e3;

import org.json.JSONObject;

/**
 * Observer of the DataRangers SDK's data: device ids, remote config and A/B test settings.
 */
public interface AnalyticsListener {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdReceived(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                            String oldSsid, String newSsid);

    void onRemoteConfigReceived(boolean changed, JSONObject config);

    void onRemoteAbConfigReceived(boolean changed, JSONObject abConfig);

    void onAbVidsChanged(String vids, String extVids);
}
