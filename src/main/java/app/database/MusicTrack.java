package app.database;

/**
 * Type is set at construction or by the DAO when it reloads a row. The other fields can change later.
 */
public class MusicTrack {
    private String id;
    private String content;
    private long downloadedTime;
    private boolean downloading;
    private int type;

    public MusicTrack(String id, String content, long downloadedTime, boolean downloading, int type) {
        this.id = id;
        this.content = content;
        this.downloadedTime = downloadedTime;
        this.downloading = downloading;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public long getDownloadedTime() {
        return downloadedTime;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadedTime(long downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves the strings null, the downloaded time and type zero, and downloading false until
     * setters run.
     */
    public MusicTrack() {
    }
}
