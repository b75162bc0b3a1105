package app.photo.model;

import app.events.EventSubscriber;

/**
 * Event that carries a source label and a file path, both fixed at construction.
 */
public class PathInfo extends EventSubscriber {

    private String source;
    private String path;

    public PathInfo(String source, String path) {
        this.source = source;
        this.path = path;
    }

    public String getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

}
