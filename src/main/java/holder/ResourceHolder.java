/*
 * Event subscriber carrying one BitmapLoader, null until setResource stores the given reference.
 */
package holder;

import app.events.EventSubscriber;

import app.slideshow.bitmap.BitmapLoader;

public class ResourceHolder extends EventSubscriber {

    public BitmapLoader getResource() {
        return resource;
    }

    public void setResource(BitmapLoader resource) {
        this.resource = resource;
    }

    private BitmapLoader resource;
}
