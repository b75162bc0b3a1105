/*
 * Lists GPU filters in a horizontal strip and previews the chosen one on the activity's main
 * image, committing it only on confirm. Picking a filter either runs FilterApplyTask at once, or
 * for adjustable filters waits for the intensity bar. The task copies the main bitmap, renders it
 * in the background with the filter's default intensity, and publishes gpuImage and currentFilter.
 * Later slider changes re-render through renderWithIntensity on that filter. previewBitmap,
 * originalBitmap, gpuImage and currentFilter are shared between the task, the slider callback and
 * onFilterConfirm, and resetToEditor restores the activity's main mode.
 */
package com.xinlan.imageeditlibrary.editimage.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.math.BigDecimal;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

import filter.manager.FilterManager;
import entity.GpuFilterEntity;
import sg.FilterAdapter;
import ri.BaseTask;

/**
 * 滤镜
 */
public class FilterGpuListFragment extends BaseEditFragment implements FilterAdapter.Listener {
    public static final String TAG = FilterGpuListFragment.class.getName();

    private View rootView;
    /**
     * Set by the last FilterApplyTask and reused by renderWithIntensity, so it is null until a
     * task has run.
     */
    private GPUImage gpuImage;

    /**
     * The filtered result shown in mainImage. It is recycled when a task result replaces it or on
     * destroy, and nulled after a commit.
     */
    private Bitmap previewBitmap;
    /**
     * onFilterConfirm compares this with the main bitmap. It is the main bitmap after a reset or
     * after picking position 0, and the preview after a task finishes.
     */
    private Bitmap originalBitmap;

    private List<GpuFilterEntity> filters;
    /**
     * The filter held by gpuImage; null means the next intensity change must run a FilterApplyTask
     * first.
     */
    private GPUImageFilter currentFilter;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;

    /**
     * Callers pass currentFilter, so the filter adjusted is the one set on gpuImage. The render
     * runs on the calling thread and the new preview is shown right away.
     */
    private void renderWithIntensity(GPUImageFilter filter, float intensity) {
        applyIntensityToFilter(filter, intensity);
        gpuImage.setFilter(currentFilter);
        gpuImage.requestRender();
        previewBitmap = gpuImage.getBitmapWithFilterApplied();
        activity.mainImage.setImageBitmap(previewBitmap);
    }

    /**
     * Builds a filtered copy of the main bitmap in the background for the filter at the given list
     * position, using its default intensity, while a loading dialog is shown.
     */
    private final class FilterApplyTask extends BaseTask<Integer, Void, Bitmap> {

        private Dialog dialog;
        private Bitmap bitmapCache;
        private GPUImage taskGpuImage;
        private GPUImageFilter filter;

        /**
         * Dismisses the dialog shown in onPreExecute; onCancelled(Bitmap) below also reaches this
         * method through its super call.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = BaseActivity.createLoadingDialog(getActivity(), R.string.e, false);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // params[0] is the list position sent by onFilterSelected; it indexes the same list
            // that the adapter shows.
            GpuFilterEntity item = filters.get(params[0]);

            if (bitmapCache != null && !bitmapCache.isRecycled()) {
                bitmapCache.recycle();
            }

            // Without an activity or a main bitmap, null is returned and onPostExecute leaves the
            // preview as it is.
            if (activity != null && activity.getMainBitmap() != null) {
                taskGpuImage = new GPUImage(getActivity());
                // copy makes a mutable ARGB_8888 version and createBitmap makes another from it,
                // so GPUImage works on a copy and not on the main bitmap itself.
                bitmapCache = Bitmap.createBitmap(activity.getMainBitmap().copy(
                        Bitmap.Config.ARGB_8888, true));
                taskGpuImage.setImage(bitmapCache);

                filter = item.getFilter();

                // The default intensity is used here, not the slider's value; later slider moves
                // go through renderWithIntensity.
                applyIntensity(filter, item.getDefaultIntensity());
                taskGpuImage.setFilter(filter);

                taskGpuImage.requestRender();

                // Published from the background thread so that later intensity changes render on
                // this filter without starting a new task.
                gpuImage = taskGpuImage;
                FilterGpuListFragment.this.currentFilter = filter;

                if (taskGpuImage != null) {
                    return taskGpuImage.getBitmapWithFilterApplied();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null result leaves previewBitmap and originalBitmap untouched; the dialog is still
            // dismissed first.
            if (result == null) {
                return;
            }

            // The old preview is recycled before it is replaced. resetToEditor nulls previewBitmap
            // after a commit, so a bitmap now used as the main bitmap is not recycled here.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }

            previewBitmap = result;
            FilterGpuListFragment.this.activity.mainImage.setImageBitmap(previewBitmap);
            // Makes originalBitmap differ from the main bitmap, so onFilterConfirm will commit
            // this preview.
            originalBitmap = previewBitmap;
        }
    }

    public static FilterGpuListFragment newInstance() {
        return new FilterGpuListFragment();
    }

    /**
     * Enters filter mode 2: the panel gets the main bitmap as its source, the image fits the
     * screen with zoom off, and the flipper advances. resetToEditor undoes each of these steps.
     */
    public void showFilterEditor() {
        if (activity != null && !activity.isFinishing()) {
            activity.mode = 2;
            activity.filterPanel.setSourceBitmap(activity.getMainBitmap());
            activity.mainImage.setImageBitmap(activity.getMainBitmap());
            activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            activity.mainImage.setScaleEnabled(false);
            activity.bannerFlipper.showNext();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        filterList = rootView.findViewById(R.id.T);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // The same list goes to the adapter and is indexed by FilterApplyTask, so adapter
        // positions map to entries here.
        filters = FilterManager.getInstance().getFilters(getActivity());
        filterAdapter = new FilterAdapter(this, filters, this);
        filterList.setAdapter(filterAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.j, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter exists only once onActivityCreated has run.
        if (null != filterAdapter) {
            filterAdapter.release();
        }
    }

    public void onFilterConfirm() {
        // This is an identity check. After position 0 or a reset, originalBitmap is the main
        // bitmap object itself, so nothing is committed.
        if (originalBitmap == activity.getMainBitmap()) {// 如果和原图相同，直接返回
            resetToEditor();
            return;
        }
        // applyFilters
        activity.changeMainBitmap(previewBitmap, true);
        resetToEditor();
    }

    public void resetToEditor() {
        originalBitmap = activity.getMainBitmap();
        // Clearing this keeps the bitmap just given to changeMainBitmap from being recycled later
        // by onPostExecute or onDestroy.
        previewBitmap = null;
        activity.mainImage.setImageBitmap(activity.getMainBitmap());
        activity.mode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
    }

    /**
     * 这个方法跟滤镜的类型紧密相关
     *
     * @param filter
     * @param intensity
     */
    public void applyIntensityToFilter(GPUImageFilter filter, float intensity) {
        // Instanceof dispatch where the first matching type wins. Filters of other types are left
        // unchanged. The GPUImagePosterizeFilter branch truncates to int, so 2.7 is set as 2.
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter) {
            ((jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter) filter).setContrast(intensity);
        } else if (filter instanceof GPUImageGammaFilter) {
            ((GPUImageGammaFilter) filter).setGamma(intensity);
        } else if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(intensity);
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(intensity);
        } else if (filter instanceof GPUImageEmbossFilter) {
            GPUImageEmbossFilter embossFilter = ((GPUImageEmbossFilter) filter);
            embossFilter.setIntensity(intensity);
        } else if (filter instanceof GPUImagePosterizeFilter) {
            ((GPUImagePosterizeFilter) filter).setColorLevels((int) intensity);
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(intensity);
        } else if (filter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) filter).setExposure(intensity);
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            // Highlights and shadows both take the same intensity.
            GPUImageHighlightShadowFilter highlightShadowFilter = (GPUImageHighlightShadowFilter) filter;
            highlightShadowFilter.setHighlights(intensity);
            highlightShadowFilter.setShadows(intensity);
        } else if (filter instanceof GPUImageMonochromeFilter) {
            ((GPUImageMonochromeFilter) filter).setIntensity(intensity);
        } else if (filter instanceof GPUImageOpacityFilter) {
            ((GPUImageOpacityFilter) filter).setOpacity(intensity);
        } else if (filter instanceof GPUImageRGBFilter) {
            // Only the red channel follows the intensity; green and blue are not set here.
            GPUImageRGBFilter rgbFilter = (GPUImageRGBFilter) filter;
            rgbFilter.setRed(intensity);
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            ((GPUImageWhiteBalanceFilter) filter).setTemperature(intensity);
        } else if (filter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) filter).setVignetteStart(intensity);
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            ((GPUImageGaussianBlurFilter) filter).setBlurSize(intensity);
        } else if (filter instanceof GPUImageCrosshatchFilter) {
            GPUImageCrosshatchFilter crosshatchFilter = (GPUImageCrosshatchFilter) filter;
            crosshatchFilter.setCrossHatchSpacing(intensity);
            // The line width is a tenth of the spacing, rounded half-up to three places, so 0.05
            // gives 0.005. Dividing by 10 always terminates, so divide needs no MathContext.
            float lineWidth = new BigDecimal(intensity).divide(new BigDecimal(10))
                    .setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            crosshatchFilter.setLineWidth(lineWidth);
        } else if (filter instanceof GPUImageBulgeDistortionFilter) {
            GPUImageBulgeDistortionFilter bulgeFilter = (GPUImageBulgeDistortionFilter) filter;
            bulgeFilter.setRadius(intensity);
        } else if (filter instanceof GPUImageGlassSphereFilter) {
            ((GPUImageGlassSphereFilter) filter).setRadius(intensity);
        } else if (filter instanceof GPUImageHazeFilter) {
            // Distance and slope both receive the same intensity value.
            GPUImageHazeFilter hazeFilter = (GPUImageHazeFilter) filter;
            hazeFilter.setDistance(intensity);
            hazeFilter.setSlope(intensity);
        } else if (filter instanceof GPUImageSphereRefractionFilter) {
            ((GPUImageSphereRefractionFilter) filter).setRadius(intensity);
        } else if (filter instanceof GPUImageSwirlFilter) {
            ((GPUImageSwirlFilter) filter).setRadius(intensity);
        } else if (filter instanceof GPUImageColorBalanceFilter) {
            // setMidtones takes one value per channel, so the single intensity is used for all
            // three.
            float[] midtones = new float[]{intensity, intensity, intensity};
            GPUImageColorBalanceFilter colorBalanceFilter = ((GPUImageColorBalanceFilter) filter);
            colorBalanceFilter.setMidtones(midtones);
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter) {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter bilateralFilter = (jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter) filter;
            bilateralFilter.setDistanceNormalizationFactor(intensity);
        } else if (filter instanceof GPUImageSolarizeFilter) {
            GPUImageSolarizeFilter solarizeFilter = ((GPUImageSolarizeFilter) filter);
            solarizeFilter.setThreshold(intensity);
        } else if (filter instanceof GPUImageVibranceFilter) {
            GPUImageVibranceFilter vibranceFilter = ((GPUImageVibranceFilter) filter);
            vibranceFilter.setVibrance(intensity);
        }
    }

    /**
     * 直接改变强度，不要在开启滤镜
     */
    private void applyIntensity(GPUImageFilter filter, float intensity) {
        // Delegates to applyIntensityToFilter; FilterApplyTask uses it to set the default
        // intensity.
        applyIntensityToFilter(filter, intensity);
    }

    @Override
    public void onFilterSelected(final int position, final GpuFilterEntity item) {

        // Position 0 shows the unfiltered main bitmap and resets originalBitmap, so confirm
        // commits nothing. It hides the intensity bar and returns without showing it again.
        if (position == 0) {
            activity.mainImage.setImageBitmap(activity.getMainBitmap());
            originalBitmap = activity.getMainBitmap();
            activity.hideIntensityBar();
            return;
        }

        // Non-adjustable filters render right away, while adjustable ones clear currentFilter so
        // the first slider move starts the task. For example, picking adjustable position 3 and
        // moving the slider runs FilterApplyTask(3), and later moves re-render through
        // currentFilter.
        if (!item.isAdjustable()) {
            new FilterApplyTask().executeOnExecutor(
                    BaseTask.getExecutor(), position);
        } else {
            currentFilter = null;
        }

        // The bar is shown for every position except 0, non-adjustable filters included.
        activity.showIntensityBar(item, new EditImageActivity.OnIntensityChangeListener() {
            @Override
            public void onIntensityChanged(int progress, float intensity, boolean onChangeFinish) {
                // The value comes from intensity, rounded half-up to two places, so 0.456 becomes 0.46.
                float value = new BigDecimal(intensity).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                // Every change, the final one too, renders the chosen value on the current filter.
                // The task only runs when no filter is ready yet.
                if (currentFilter != null) {
                    renderWithIntensity(currentFilter, value);
                } else {
                    new FilterApplyTask().executeOnExecutor(BaseTask.getExecutor(), position);
                }
            }
        });
    }
}
