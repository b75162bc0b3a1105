package zd;

import android.graphics.Bitmap;

import app.slideshow.bitmap.BitmapLoader;
import source.BitmapSource;

/**
 * A bitmap source for one image path: the bitmap is loaded through the loader on first use and
 * kept for later requests of the same size. A BitmapCache that holds it may release the bitmap to
 * stay within its memory budget; the next request then loads it again.
 */
public class CachedBitmap implements BitmapSource {

    protected String path;
    private final BitmapLoader loader;

    private volatile Bitmap bitmap;
    private int width;
    private int height;

    BitmapCache cache;
    String key;

    public CachedBitmap(String path, BitmapLoader loader) {
        this.path = path;
        this.loader = loader;
    }

    /**
     * Loads the bitmap at path for the size; subclasses first bring the file to a local path.
     */
    public Bitmap load(int width, int height) {
        return loader.load(path, width, height);
    }

    @Override
    public Bitmap loadBitmap(int width, int height) {
        Bitmap b = bitmap;
        if (b == null || b.isRecycled() || width != this.width || height != this.height) {
            b = load(width, height);
            this.width = width;
            this.height = height;
            bitmap = b;
        }
        if (cache != null) {
            cache.onUsed(this);
        }
        return b;
    }

    Bitmap getCachedBitmap() {
        return bitmap;
    }

    void release() {
        bitmap = null;
    }
}
