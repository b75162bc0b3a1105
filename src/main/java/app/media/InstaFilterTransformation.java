/*
 * A Glide bitmap transformation that applies a GPUImage filter, chosen by class, to each bitmap
 * Glide hands it. setFilterClass stores the class. transform builds a fresh filter from it through
 * a Context constructor, renders the bitmap through GPUImage, and then destroys the filter. If no
 * class is set, or if any step throws, the input bitmap comes back unchanged. For Glide's caches
 * every instance looks the same, because equals, hashCode and the disk key all ignore the chosen
 * filter.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.filter.InstaFilter;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import app.util2.ErrorLogger;

public class InstaFilterTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private static final String TAG = "xb.f";
    /**
     * Computed once from the class name and fed into the digest by updateDiskCacheKey.
     */
    private static final byte[] KEY_BYTES = InstaFilterTransformation.class.getName().getBytes(com.bumptech.glide.load.Key.CHARSET);
    /**
     * Set by setFilterClass. The class must declare a constructor taking a Context and must
     * produce an InstaFilter; otherwise transform logs the exception and returns the bitmap
     * unfiltered.
     */
    private Class<?> filterClass;

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(KEY_BYTES);
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (filterClass == null) {
            return toTransform;
        }

        // create an instance of that filter using newInstance method
        // and by GPUImage library render the filter onto bitmap
        // and return it
        try {
            GPUImageFilter glFilter =
                    (InstaFilter) filterClass
                            .getDeclaredConstructor(Context.class)
                            .newInstance(SlideshowApplication.getAppContext());
            GPUImage gpuImage = new GPUImage(SlideshowApplication.getAppContext());
            gpuImage.setFilter(glFilter);
                // The rendered result replaces toTransform, which is the value returned.
                toTransform = gpuImage.getBitmapWithFilterApplied(toTransform);
            glFilter.destroy();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return toTransform;
    }

    public void setFilterClass(Class<?> filter) {
        this.filterClass = filter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InstaFilterTransformation;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: all instances are equal, so all of them share this one hash.
        return TAG.hashCode();
    }
}
