/*
 * Callback set for an export, covering progress and speed, elapsed time, statistics, errors and
 * the output path.
 */
package app.media.callback;

public interface ExportCallback {
    void onProgress(float progress, long current, long total, float speed);

    void onTime(long time);

    void onError(Throwable error);

    void onStats(float progress, long time, int current, int total, float speed);

    void onOutput(String path);
}
