// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): a parsed .svga
// movie: size, frame rate, frame count, the decoded images by key and the movie itself.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;

import com.opensource.svgaplayer.proto.MovieEntity;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

public class SVGAVideoEntity {
    private final MovieEntity movieItem;
    private final HashMap<String, Bitmap> imageMap = new HashMap<>();
    private SoundPool soundPool;

    public SVGAVideoEntity(MovieEntity movieItem) {
        this.movieItem = movieItem;
        for (Map.Entry<String, ByteString> entry : movieItem.images.entrySet()) {
            byte[] bytes = entry.getValue().toByteArray();
            // Sound entries share the map; only the ones that decode as pictures become images.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageMap.put(entry.getKey(), bitmap);
            }
        }
    }

    public int getFPS() {
        return movieItem.params.fps;
    }

    public int getFrames() {
        return movieItem.params.frames;
    }

    public float getWidth() {
        return movieItem.params.viewBoxWidth;
    }

    public float getHeight() {
        return movieItem.params.viewBoxHeight;
    }

    public Map<String, Bitmap> getImageMap() {
        return imageMap;
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    /** The movie's sounds are not loaded into a SoundPool here: always null. */
    public SoundPool getSoundPool() {
        return soundPool;
    }

    public void clear() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        imageMap.clear();
    }
}
