package app.database;

/**
 * Rank is set at construction or by the DAO when it reloads a row. The other fields can change later.
 */
public class MusicTrack {
    private String title;
    private String artist;
    private long duration;
    private boolean favorite;
    private int rank;

    public MusicTrack(String title, String artist, long duration, boolean favorite, int rank) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.favorite = favorite;
        this.rank = rank;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Leaves the strings null, the duration and rank zero, and favorite false until setters run.
     */
    public MusicTrack() {
    }
}
