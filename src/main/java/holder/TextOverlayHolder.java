package holder;

import app.events.EventSubscriber;

/**
 * Holds the id, transform and size of one overlay as independent fields with no range checks.
 */
public class TextOverlayHolder extends EventSubscriber {
    private String id;
    private float scale;
    private float rotation;
    private int width;
    private float x;
    private float y;
    private int height;

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * Scale starts at 1 and rotation at 0. The id is null, and position and size are 0 until
     * set.
     */
    public TextOverlayHolder() {
        rotation = 0.0f;
        scale = 1.0f;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
