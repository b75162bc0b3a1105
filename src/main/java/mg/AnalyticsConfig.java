package mg;

/**
 * The DataRangers app id and channel EventTracker.init passes on to AppLog.
 */
public class AnalyticsConfig {
    private final String appId;
    private final String channel;

    public AnalyticsConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}
