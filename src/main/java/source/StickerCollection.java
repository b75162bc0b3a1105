package source;

import android.graphics.Bitmap;

import com.evvedor.slideshow.record.frame.recorder.GifFrameCache;

/**
 * Frame source for GIF stickers while a video is rendered. Each sticker is decoded once, under
 * its id, from its file; frames are then picked by the time since the sticker appeared.
 */
public class StickerCollection {
    private GifFrameCache cache = new GifFrameCache();

    /**
     * Decodes the sticker file the first time its id is seen. A failed decode is retried on the
     * next call.
     */
    public void prepare(String id, String path) {
        if (!cache.contains(id)) {
            cache.load(id, path);
        }
    }

    /**
     * The frame showing at time ms, or null when the sticker could not be decoded. The renderer
     * scales it to its bounds, so width and height are only checked for a drawable size.
     */
    public Bitmap getFrame(String id, String path, int time, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return cache.frameAt(id, time);
    }

    /**
     * Called once every sticker renderer is attached. Stickers are decoded on first use in
     * prepare, so nothing is left to load here.
     */
    public void finishLoading() {
    }

    public void clear() {
        cache.clear();
        cache = new GifFrameCache();
    }
}
