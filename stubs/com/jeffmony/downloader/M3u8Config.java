// Stand-in for the JeffMony video downloader's settings (com.jeffmony.downloader, not served by any
// registry).
package com.jeffmony.downloader;

/**
 * Settings of the M3U8 downloader, made by M3u8TaskManager.Builder.buildConfig(). Certificate
 * checks stay on whatever ignoreCertErrors says.
 */
public class M3u8Config {
    private final String cacheRoot;
    private final int readTimeOut;
    private final int connTimeOut;
    private final int concurrentCount;
    private final boolean ignoreCertErrors;
    private final boolean shouldM3U8Merged;

    M3u8Config(String cacheRoot, int readTimeOut, int connTimeOut,
               int concurrentCount, boolean ignoreCertErrors, boolean shouldM3U8Merged) {
        this.cacheRoot = cacheRoot;
        this.readTimeOut = readTimeOut;
        this.connTimeOut = connTimeOut;
        this.concurrentCount = concurrentCount;
        this.ignoreCertErrors = ignoreCertErrors;
        this.shouldM3U8Merged = shouldM3U8Merged;
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public boolean shouldM3U8Merged() {
        return shouldM3U8Merged;
    }
}
