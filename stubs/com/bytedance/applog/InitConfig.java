// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog, not served by any registry):
// the app id and channel AppLog.init takes.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
