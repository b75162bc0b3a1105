/*
 * Uses Glide to fetch the source named by path as a local file, blocking until it is ready. It
 * then lets the inherited load decode that file at the requested size.
 */
package app.media;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.slideshow.bitmap.BitmapLoader;
import zd.CachedBitmap;

public class GlideBitmapLoader extends CachedBitmap {
    public GlideBitmapLoader(String path, BitmapLoader loader) {
        super(path, loader);
    }

    @Override
    public Bitmap load(int reqWidth, int reqHeight) {
        try {
            // get() waits for Glide to finish, so this call blocks the thread that runs load.
            File file = Glide.with(SlideshowApplication.getAppContext())
                    .asFile()
                    .load(path)
                    .submit(500, 500)
                    .get();
            // On success, path points at the local file Glide returned. On any failure, path stays
            // as given.
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return super.load(reqWidth, reqHeight);
    }
}
