/*
 * Keeps a single shared list of GPU image filter entries for the image editor. getInstance returns
 * one lazily created FilterManager, and getFilters fills its list on first use by appending each
 * filter type's entry in a fixed order. Two entries are built by hand: the grouped entry gets
 * contrast, directional Sobel edge and grayscale filters added to its group, and the lookup entry
 * gets a bitmap taken from the activity's resources. Later calls hand back the same list, so the
 * Activity passed in only matters on the first call.
 */
package filter.manager;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.gpufliter.GpuImageFilterType;

import app.util.CollectionUtils;

import entity.GpuFilterEntity;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

public class FilterManager {

    /**
     * The list is built once and handed out as is, so any change a caller makes to it is seen by
     * every later caller.
     */
    private List<GpuFilterEntity> filters = new ArrayList<>();
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance published
     * by another thread.
     */
    private static volatile FilterManager instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order of add calls is the order of the returned list, so anything that picks a filter by
     * position depends on it.
     */
    private void addFilters(Activity activity) {
        filters.add(GpuImageFilterType.Origin.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Contrast.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Invert.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Pixelation.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Hue.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Gamma.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Brightness.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Sepia.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Grayscale.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Sharpness.getGpuFilterEntity());
        filters.add(GpuImageFilterType.SobelEdgeDetection.getGpuFilterEntity());
        filters.add(GpuImageFilterType.ThresholdEdgeDetection.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Convolution3x3.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Emboss.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Posterize.getGpuFilterEntity());
        //组合特效
        GpuFilterEntity gpuFilterTwo = GpuImageFilterType.Groupedfilters.getGpuFilterEntity();
        // The grouped entry's filter is cast to GPUImageFilterGroup and given three more filters through addFilter(), in
        // this order, before the entity is stored back.
        GPUImageFilterGroup gpqFilterGroupTwo = (GPUImageFilterGroup) gpuFilterTwo.getFilter();
        // These filters are appended to whatever the group already holds, in this order.
        gpqFilterGroupTwo.addFilter(new GPUImageContrastFilter());
        gpqFilterGroupTwo.addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());
        gpqFilterGroupTwo.addFilter(new GPUImageGrayscaleFilter());
        gpuFilterTwo.setFilter(gpqFilterGroupTwo);
        filters.add(gpuFilterTwo);
        filters.add(GpuImageFilterType.Saturation.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Exposure.getGpuFilterEntity());
        filters.add(GpuImageFilterType.HighlightShadow.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Monochrome.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Opacity.getGpuFilterEntity());
        filters.add(GpuImageFilterType.RGB.getGpuFilterEntity());
        filters.add(GpuImageFilterType.WhiteBalance.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Vignette.getGpuFilterEntity());
        filters.add(GpuImageFilterType.ToneCurve.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Luminance.getGpuFilterEntity());
        filters.add(GpuImageFilterType.LuminanceThreshold.getGpuFilterEntity());
        //设置滤镜
        GpuFilterEntity gpuFilterLookup = GpuImageFilterType.Lookup.getGpuFilterEntity();
        // The filter is cast to GPUImageLookupFilter and given the lookup_table bitmap through setBitmap(). The resource
        // is read only during this first build.
        GPUImageTwoInputFilter lookup = (GPUImageLookupFilter) gpuFilterLookup.getFilter();
        // The drawable is cast to BitmapDrawable, so the lookup_table resource has to be a bitmap
        // image or this cast fails.
        lookup.setBitmap(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.lookup_table)).getBitmap());
        gpuFilterLookup.setFilter(lookup);
        filters.add(gpuFilterLookup);

        filters.add(GpuImageFilterType.GaussianBlur.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Crosshatch.getGpuFilterEntity());
        filters.add(GpuImageFilterType.BoxBlur.getGpuFilterEntity());
        filters.add(GpuImageFilterType.CGAColorSpace.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Dilation.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Kuwahara.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Sketch.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Toon.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.SmoothToon.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Halftone.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.BulgeDistortion.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.GlassSphere.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Haze.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Laplacian.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.NonMaximumSuppression.getGpuFilterEntity());
        filters.add(GpuImageFilterType.SphereRefraction.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Swirl.getGpuFilterEntity());
        filters.add(GpuImageFilterType.WeakPixelInclusion.getGpuFilterEntity());
        filters.add(GpuImageFilterType.FalseColor.getGpuFilterEntity());
        filters.add(GpuImageFilterType.ColorBalance.getGpuFilterEntity());
        filters.add(GpuImageFilterType.LevelsMin.getGpuFilterEntity());
        filters.add(GpuImageFilterType.BilateralBlur.getGpuFilterEntity());
        filters.add(GpuImageFilterType.ZoomBlur.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Transform.getGpuFilterEntity());
        filters.add(GpuImageFilterType.Solarize.getGpuFilterEntity() );
        filters.add(GpuImageFilterType.Vibrance.getGpuFilterEntity() );
    }

    /**
     * Builds the list only while isListEmpty reports it empty; after that the activity argument is
     * ignored and the same list object is returned.
     */
    public List<GpuFilterEntity> getFilters(Activity activity) {
        if (CollectionUtils.isListEmpty(filters)) {
            addFilters(activity);
        }
        return filters;
    }
}
