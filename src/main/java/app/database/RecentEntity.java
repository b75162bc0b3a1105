package app.database;

/**
 * greenDAO entity of the RECENT_ENTITY table: the music id (key), the music as JSON text
 * (musicJson, also set and read as data) and the time it was played (playTime, set as timestamp).
 */
public class RecentEntity {
    private String musicId;
    private String musicJson;
    private long playTime;

    public RecentEntity(String musicId, String musicJson, long playTime) {
        this.musicId = musicId;
        this.musicJson = musicJson;
        this.playTime = playTime;
    }

    public RecentEntity() {
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicJson() {
        return musicJson;
    }

    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setTimestamp(long timestamp) {
        this.playTime = timestamp;
    }

    public String getData() {
        return musicJson;
    }

    public void setData(String data) {
        this.musicJson = data;
    }
}
