// Stand-in for GifDecoder of android-ndk-gif (com.waynejo:androidndkgif, not served by any
// registry). Like the original it decodes every frame of a GIF file into memory on load; the
// decoding is handed to Glide's pure-Java StandardGifDecoder.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifDecoder {
    private Bitmap[] frames = new Bitmap[0];
    private int[] delays = new int[0];

    /** Decodes the GIF file at path; false when it cannot be read or is not a GIF. */
    public boolean load(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (Exception e) {
            return false;
        }
        BitmapProvider provider = new GifBitmapProvider(new BitmapPoolAdapter());
        StandardGifDecoder decoder = new StandardGifDecoder(provider);
        if (decoder.read(data) != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            return false;
        }
        int count = decoder.getFrameCount();
        if (count <= 0) {
            return false;
        }
        Bitmap[] decoded = new Bitmap[count];
        int[] times = new int[count];
        for (int i = 0; i < count; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                return false;
            }
            decoded[i] = frame.copy(Bitmap.Config.ARGB_8888, false);
            times[i] = decoder.getDelay(i);
        }
        decoder.clear();
        frames = decoded;
        delays = times;
        return true;
    }

    public int frameNum() {
        return frames.length;
    }

    public Bitmap frame(int index) {
        return frames[index];
    }

    /** Display time of the frame in ms. */
    public int delay(int index) {
        return delays[index];
    }
}
