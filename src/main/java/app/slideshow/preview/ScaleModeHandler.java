/*
 * Switches how slideshow photos are scaled. A view id selects a fill or fit bitmap loader and
 * records a fit mode string in VideoConfig, the event is logged, and the loader is handed on
 * through a ResourceHolder.
 */
package app.slideshow.preview;

import analytics.EditPageEvents;
import app.slideshow.bitmap.BitmapLoader;
import app.slideshow.bitmap.FillBitmapLoader;
import app.slideshow.bitmap.FitBitmapLoader;
import config.VideoConfig;
import holder.ResourceHolder;

public class ScaleModeHandler {

    public void applyScaleMode(int mode) {
        BitmapLoader loader;
        switch (mode) {
            case 2131362112:
                loader = new FillBitmapLoader();
                VideoConfig.getInstance().setFitMode("origin");
                break;
            case 2131362116:
                loader = new FitBitmapLoader();
                VideoConfig.getInstance().setFitMode("fill");
                break;
            // Any other id uses the fit loader but leaves the VideoConfig fit mode as it was.
            default:
                loader = new FitBitmapLoader();
                break;
        }

        EditPageEvents.photoFill();

        // A fresh holder is created on every call and carries the chosen loader when execute runs.
        ResourceHolder resourceHolder = new ResourceHolder();
        resourceHolder.setResource(loader);
        resourceHolder.execute();
    }
}
