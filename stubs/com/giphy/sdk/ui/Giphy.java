// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): SDK set-up with the API key.
package com.giphy.sdk.ui;

import android.content.Context;

import java.util.Map;

public final class Giphy {
    public static final Giphy INSTANCE = new Giphy();
    private String apiKey;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode, Map<String, String> metadata) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
