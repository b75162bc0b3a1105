/*
 * Gives out bitmap sources for asset paths through the inherited cache's get, pairing each path
 * with an AssetBitmapLoader that shares one FitBitmapLoader.
 */
package app.media;

import app.slideshow.bitmap.FitBitmapLoader;
import zd.BitmapCache;
import source.BitmapSource;

public class AssetBitmapCache extends BitmapCache {

    public AssetBitmapCache(int maxConcurrentCount) {
        super(maxConcurrentCount);
        this.loader = new FitBitmapLoader();
    }

    public BitmapSource newRequest(String path) {
        return get(path, new AssetBitmapLoader(path, loader));
    }
}
