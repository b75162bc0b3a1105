package app.database;

/**
 * Has no setters, so fields can only be set through the full constructor.
 */
public class DownloadTask {
    private String title;
    private int status;
    private long timestamp;
    private String filePath;

    public DownloadTask(String title, int status, long timestamp, String filePath) {
        this.title = title;
        this.status = status;
        this.timestamp = timestamp;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Leaves the title and path null and the status and timestamp zero.
     */
    public DownloadTask() {
    }
}
