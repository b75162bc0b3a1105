/*
 * Drives an encoder reached through m_2 with an owned ARGB bitmap and an output path. The bitmap
 * is created on first request at the given size. The native handle is created on the first
 * writeFrame, with a min and max chosen from qualityLevels by bitrate per pixel. release clears
 * the handle, so a later writeFrame starts a new one.
 */
package app.video;

import android.graphics.Bitmap;
import android.hardware.fingerprint.m.m_2;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;

public class Mp4Encoder {

    public static final HashMap<Integer, Pair<Integer, Integer>> qualityLevels;

    static {
        //<size limit per pixel, <max, min>>
        qualityLevels = new HashMap<Integer, Pair<Integer, Integer>>();
        qualityLevels.put(2, new Pair<Integer, Integer>(29, 10));
        qualityLevels.put(3, new Pair<Integer, Integer>(28, 10));
        qualityLevels.put(4, new Pair<Integer, Integer>(27, 9));
        qualityLevels.put(5, new Pair<Integer, Integer>(26, 9));
        qualityLevels.put(6, new Pair<Integer, Integer>(25, 8));
        qualityLevels.put(7, new Pair<Integer, Integer>(24, 8));
        qualityLevels.put(8, new Pair<Integer, Integer>(23, 7));
        qualityLevels.put(9, new Pair<Integer, Integer>(22, 7));
        qualityLevels.put(10, new Pair<Integer, Integer>(21, 7));
        qualityLevels.put(11, new Pair<Integer, Integer>(20, 7));
        qualityLevels.put(12, new Pair<Integer, Integer>(19, 6));
    }

    private String path;
    private long handle;
    /**
     * Holds the constructor's bitrate; zero selects the default level in initEncoder.
     */
    private int sizeLimit;
    private int width;
    private int height;
    private Bitmap bitmap;

    public Mp4Encoder(String path, int w, int h, int bitrate) {
        this.path = path;
        width = w;
        height = h;
        sizeLimit = bitrate;
    }

    private void initEncoder(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // With no bitrate, level 5 is used and w*h*5 stands in as the limit, e.g. 4,608,000 for
        // 1280x720.
        if (sizeLimit == 0) {
            Pair<Integer, Integer> level = qualityLevels.get(5);
            handle = m_2.d(bitmap, path, w, h, level.second, level.first, w * h * 5);
        } else {
            // Integer division: 4,000,000 over 640x480 (307,200) gives 13, which has no entry, so
            // level 12 is used; results below 2 also miss and fall to 12.
            int number = sizeLimit / (w * h);
            Pair<Integer, Integer> level = qualityLevels.get(number);
            if (null == level) {
                level = qualityLevels.get(12);
            }
            int max = level.first;
            int min = level.second;
            Log.i("FrameToMp4Ex", "prepare max " + max + " min " + min + " number " + number);
            // m_2.d takes min before max, the reverse of the Pair's order.
            handle = m_2.d(bitmap, path, w, h, min, max, sizeLimit);
        }
    }

    public Bitmap getBitmap() {
        if (null == bitmap) {
            // Sized from the constructor, and initEncoder later reads the size back from this
            // bitmap.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public void release() {
        if (handle == 0) {
            return;
        }
        // The handle is zeroed before m_2.z so that a second release returns at once.
        long h = handle;
        handle = 0;
        m_2.z(h);
    }

    public void writeFrame(int sampleCount) {
        if (0 == handle) {
            // The first frame starts the encoder with the shared bitmap, which must already hold
            // that frame's drawing.
            initEncoder(getBitmap());
        }
        m_2.f(handle, sampleCount, 1000000);
    }
}
