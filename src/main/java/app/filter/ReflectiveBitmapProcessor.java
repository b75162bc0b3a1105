/*
 * Applies a GPU image filter chosen at runtime by its class. process builds the class set by
 * setFilterClass through its Context constructor and renders the bitmap through GPUImage. With no
 * class set, or when construction or filtering fails, the input bitmap is returned unchanged, and
 * failures are logged.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.filter.InstaFilter;

import java.lang.reflect.Constructor;

import app.util2.ErrorLogger;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ReflectiveBitmapProcessor implements BitmapProcessor {

    private Class<?> filterClass;

    @Override
    public Bitmap process(Bitmap srcBitmap) {
        if (this.filterClass == null) return srcBitmap;
        Bitmap btmNew = srcBitmap;
        try {
            Class<?>[] paramTypes = new Class<?>[]{Context.class};
            Object[] parameters = new Object[]{SlideshowApplication.getAppContext()};
            // The class needs a constructor taking exactly one Context; without one,
            // NoSuchMethodException is caught below and the source bitmap comes back.
            Constructor<?> constructor = this.filterClass.getDeclaredConstructor(paramTypes);

            // Two instances come from the same constructor: this one is only used for onDestroy
            // after filtering, the next one is what GPUImage renders with.
            InstaFilter filter = (InstaFilter) constructor.newInstance(parameters);
            // The class must be both an InstaFilter and a GPUImageFilter. If either cast fails, the source
            // bitmap is returned.
            GPUImageFilter gpuFilter = (GPUImageFilter) constructor.newInstance(parameters);
            GPUImage gpuImage = new GPUImage(SlideshowApplication.getAppContext());
            gpuImage.setFilter(gpuFilter);
            btmNew = gpuImage.getBitmapWithFilterApplied(srcBitmap);
            filter.onDestroy();

        } catch (OutOfMemoryError e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return btmNew;
    }

    public void setFilterClass(Class<?> filterClass) {
        this.filterClass = filterClass;
    }
}
