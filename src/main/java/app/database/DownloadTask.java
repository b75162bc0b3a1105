package app.database;

/**
 * Fields are set through the full constructor, or by the DAO when it reloads a row.
 */
public class DownloadTask {
    private String id;
    private int favoriteType;
    private long favorTime;
    private String details;

    public DownloadTask(String id, int favoriteType, long favorTime, String details) {
        this.id = id;
        this.favoriteType = favoriteType;
        this.favorTime = favorTime;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public long getFavorTime() {
        return favorTime;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setFavorTime(long favorTime) {
        this.favorTime = favorTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Leaves the id and details null and the favorite type and time zero.
     */
    public DownloadTask() {
    }
}
