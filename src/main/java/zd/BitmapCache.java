package zd;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.slideshow.bitmap.BitmapLoader;
import app.slideshow.bitmap.PhotoBitmapCache;

/**
 * One CachedBitmap per path, so processors sharing a photo share its bitmap. The bitmaps held
 * together stay within maxSize bytes: past it, the least recently used ones are released (and
 * loaded again when next asked for); the most recently used one is always kept.
 */
public class BitmapCache {

    private final int maxSize;
    protected BitmapLoader loader;
    private final LinkedHashMap<String, CachedBitmap> entries = new LinkedHashMap<>(16, 0.75f, true);

    public BitmapCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Bitmaps are loaded through the renderer, which applies the photos' filters and rotation.
     */
    public void setRenderer(PhotoBitmapCache renderer) {
        this.loader = renderer;
    }

    public CachedBitmap get(String path) {
        synchronized (entries) {
            CachedBitmap cached = entries.get(path);
            if (cached != null) {
                return cached;
            }
        }
        return get(path, new CachedBitmap(path, loader));
    }

    /**
     * The source already held for path, or request, which is then held for path.
     */
    public CachedBitmap get(String path, CachedBitmap request) {
        synchronized (entries) {
            CachedBitmap cached = entries.get(path);
            if (cached == null) {
                cached = request;
                cached.cache = this;
                cached.key = path;
                entries.put(path, cached);
            }
            return cached;
        }
    }

    public void clear() {
        synchronized (entries) {
            for (CachedBitmap cached : entries.values()) {
                cached.release();
                cached.cache = null;
            }
            entries.clear();
        }
    }

    void onUsed(CachedBitmap used) {
        List<CachedBitmap> evicted = new ArrayList<>();
        synchronized (entries) {
            if (entries.get(used.key) != used) {
                return;
            }
            long total = 0;
            for (CachedBitmap cached : entries.values()) {
                total += byteCount(cached.getCachedBitmap());
            }
            for (CachedBitmap cached : entries.values()) {
                if (total <= maxSize || cached == used) {
                    break;
                }
                long size = byteCount(cached.getCachedBitmap());
                if (size > 0) {
                    total -= size;
                    evicted.add(cached);
                }
            }
        }
        for (CachedBitmap cached : evicted) {
            cached.release();
        }
    }

    private static long byteCount(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getByteCount();
    }
}
