package app.photo.model;

import app.events.EventSubscriber;

/**
 * Event that carries a path and a name, both fixed at construction.
 */
public class PathInfo extends EventSubscriber {

    private String path;
    private String name;

    public PathInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

}
