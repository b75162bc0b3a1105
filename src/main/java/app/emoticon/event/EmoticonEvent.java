package app.emoticon.event;

/**
 * A tapped emoticon of the image editor: its asset path and the time of the tap.
 */
public class EmoticonEvent {
    private String path;
    private long time;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
