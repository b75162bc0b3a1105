package app.database;

/**
 * Fields are set through the full constructor, or by the DAO when it reloads a row.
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Leaves the title and path null and the status and timestamp zero.
     */
    public DownloadTask() {
    }
}
