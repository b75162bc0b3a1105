// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads 20-22; not served).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

/** The stand-in has no mediation adapters to initialize. */
public class InitializationStatus {
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
