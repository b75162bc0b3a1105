package app.database;

/**
 * greenDAO entity of the PLAYLISTS_ENTITY table: the playlist id (key), the playlist itself as
 * JSON text (playListDetails, read back through getData) and the creation time.
 */
public class PlaylistsEntity {
    private String playListId;
    private String playListDetails;
    private long createTime;

    public PlaylistsEntity(String playListId, String playListDetails, long createTime) {
        this.playListId = playListId;
        this.playListDetails = playListDetails;
        this.createTime = createTime;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public String getPlayListDetails() {
        return playListDetails;
    }

    public void setPlayListDetails(String playListDetails) {
        this.playListDetails = playListDetails;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The stored playlist JSON.
     */
    public String getData() {
        return playListDetails;
    }
}
