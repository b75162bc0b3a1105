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
import jp.co.cyberagent.android.gpuimage.filter.e_2;
import jp.co.cyberagent.android.gpuimage.filter.f1_2;
import jp.co.cyberagent.android.gpuimage.filter.f_2;
import jp.co.cyberagent.android.gpuimage.filter.g1_2;
import jp.co.cyberagent.android.gpuimage.filter.h0_2;
import jp.co.cyberagent.android.gpuimage.filter.h_2;
import jp.co.cyberagent.android.gpuimage.filter.i1_2;
import jp.co.cyberagent.android.gpuimage.filter.j0_2;
import jp.co.cyberagent.android.gpuimage.filter.l0_2;
import jp.co.cyberagent.android.gpuimage.filter.l_2;
import jp.co.cyberagent.android.gpuimage.filter.n0_2;
import jp.co.cyberagent.android.gpuimage.filter.o0_2;
import jp.co.cyberagent.android.gpuimage.filter.o_2;
import jp.co.cyberagent.android.gpuimage.filter.p_2;
import jp.co.cyberagent.android.gpuimage.filter.q0_2;
import jp.co.cyberagent.android.gpuimage.filter.r_2;
import jp.co.cyberagent.android.gpuimage.filter.t_2;
import jp.co.cyberagent.android.gpuimage.filter.u_2;
import jp.co.cyberagent.android.gpuimage.filter.v0_2;
import jp.co.cyberagent.android.gpuimage.filter.v_2;
import jp.co.cyberagent.android.gpuimage.filter.w0_2;
import jp.co.cyberagent.android.gpuimage.filter.x0_2;
import jp.co.cyberagent.android.gpuimage.filter.y_2;
import jp.co.cyberagent.android.gpuimage.filter.z_2;

import filter.manager.FilterManager;
import yg.FilterItem;
import sg.FilterAdapter;
import ri.BaseTask;

/**
 * 滤镜
 */
public class FilterGpuListFragment extends BaseEditFragment implements FilterAdapter.Listener {
    public static final String TAG = FilterGpuListFragment.class.getName();

    private View rootView;
    private GPUImage gpuImage;

    private Bitmap previewBitmap;
    private Bitmap originalBitmap;

    private List<FilterItem> filters;
    private r_2 currentFilter;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;

    /**
     * Callers pass currentFilter, so the intensity lands on the filter that is then rendered. This
     * needs gpuImage and currentFilter from a completed FilterApplyTask.
     */
    private void renderWithIntensity(r_2 filter, float intensity) {
        applyIntensityToFilter(filter, intensity);
        gpuImage.p(currentFilter);
        gpuImage.o();
        previewBitmap = gpuImage.j();
        activity.mainImage.setImageBitmap(previewBitmap);
    }

    /**
     * Builds a fresh GPUImage from a copy of the main bitmap and applies the item's default
     * intensity. The resulting gpuImage and filter are then reused by slider drags.
     */
    private final class FilterApplyTask extends BaseTask<Integer, Void, Bitmap> {

        private Dialog dialog;
        private Bitmap bitmapCache;
        private GPUImage taskGpuImage;
        private r_2 filter;

        /**
         * Both cancel overloads dismiss the dialog, so it never outlives a cancelled task. The
         * Bitmap overload needs API 11, hence the TargetApi.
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
            FilterItem item = filters.get(params[0]);

            if (bitmapCache != null && !bitmapCache.isRecycled()) {
                bitmapCache.recycle();
            }

            if (activity != null && activity.getMainBitmap() != null) {
                taskGpuImage = new GPUImage(getActivity());
                // An ARGB_8888 mutable copy is used, so filtering never writes into the main
                // bitmap.
                bitmapCache = Bitmap.createBitmap(activity.getMainBitmap().copy(
                        Bitmap.Config.ARGB_8888, true));
                taskGpuImage.s(bitmapCache);

                filter = item.getFilter();

                applyIntensity(filter, item.getDefaultIntensity());
                taskGpuImage.p(filter);

                taskGpuImage.o();

                gpuImage = taskGpuImage;
                FilterGpuListFragment.this.currentFilter = filter;

                if (taskGpuImage != null) {
                    return taskGpuImage.j();
                } else {
                    return null;
                }
            } else {
                // A null result makes onPostExecute just dismiss the dialog and keep the old
                // preview.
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
        protected void onPostExecute(Bitmap b) {
            super.onPostExecute(b);
            dialog.dismiss();
            if (b == null) {
                return;
            }

            // The old preview is recycled before it is replaced. originalBitmap is then set to the
            // new preview, so onFilterConfirm sees it differ from the main bitmap.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }

            previewBitmap = b;
            FilterGpuListFragment.this.activity.mainImage.setImageBitmap(previewBitmap);
            originalBitmap = previewBitmap;
        }
    }

    public static FilterGpuListFragment newInstance() {
        return new FilterGpuListFragment();
    }

    /**
     * Mode 2 disables scaling. resetToEditor turns scaling back on and calls showPrevious to match
     * showNext here.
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
        layoutManager.A2(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // List positions index this list, and FilterApplyTask looks items up by the same position.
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
        if (null != filterAdapter) {
            filterAdapter.release();
        }
    }

    /**
     * The comparison is by reference. After position 0 or a reset, originalBitmap is the main
     * bitmap itself, so nothing is applied.
     */
    public void onFilterConfirm() {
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
        // The preview is dropped without being recycled, because after a confirm it has become the
        // main bitmap.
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
    public void applyIntensityToFilter(r_2 filter, float intensity) {
        // Instanceof dispatch where the first matching type wins. Filters of other types are left
        // unchanged. The l0_2 branch truncates to int, so 2.7 is set as 2.
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.k_2) {
            ((jp.co.cyberagent.android.gpuimage.filter.k_2) filter).a(intensity);
        } else if (filter instanceof t_2) {
            ((t_2) filter).a(intensity);
        } else if (filter instanceof e_2) {
            ((e_2) filter).a(intensity);
        } else if (filter instanceof q0_2) {
            ((q0_2) filter).a(intensity);
        } else if (filter instanceof o_2) {
            o_2 blend = ((o_2) filter);
            blend.d(intensity);
        } else if (filter instanceof l0_2) {
            ((l0_2) filter).a((int) intensity);
        } else if (filter instanceof o0_2) {
            ((o0_2) filter).a(intensity);
        } else if (filter instanceof p_2) {
            ((p_2) filter).a(intensity);
        } else if (filter instanceof z_2) {
            z_2 filter2 = (z_2) filter;
            filter2.a(intensity);
            filter2.b(intensity);
        } else if (filter instanceof h0_2) {
            ((h0_2) filter).c(intensity);
        } else if (filter instanceof j0_2) {
            ((j0_2) filter).a(intensity);
        } else if (filter instanceof n0_2) {
            n0_2 whiteBalanceFilter = (n0_2) filter;
            whiteBalanceFilter.c(intensity);
        } else if (filter instanceof i1_2) {
            ((i1_2) filter).a(intensity);
        } else if (filter instanceof g1_2) {
            ((g1_2) filter).d(intensity);
        } else if (filter instanceof u_2) {
            ((u_2) filter).i(intensity);
        } else if (filter instanceof l_2) {
            l_2 iFShadeFilter = (l_2) filter;
            iFShadeFilter.a(intensity);
            // The second value is intensity / 10, rounded half-up to 3 places, so 0.75 becomes
            // 0.075. Dividing by 10 always terminates, so the scale-less divide cannot throw.
            float newHazeDistancevalue = new BigDecimal(intensity).divide(new BigDecimal(10))
                    .setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            iFShadeFilter.b(newHazeDistancevalue);
        } else if (filter instanceof f_2) {
            f_2 colorInvert = (f_2) filter;
            colorInvert.c(intensity);
        } else if (filter instanceof v_2) {
            ((v_2) filter).c(intensity);
        } else if (filter instanceof y_2) {
            y_2 filter2 = (y_2) filter;
            filter2.a(intensity);
            filter2.b(intensity);
        } else if (filter instanceof w0_2) {
            ((w0_2) filter).c(intensity);
        } else if (filter instanceof x0_2) {
            ((x0_2) filter).c(intensity);
        } else if (filter instanceof h_2) {
            // h_2 takes an array, so the single intensity is wrapped as one element.
            float[] ary = new float[]{(float) intensity};
            h_2 catungt = ((h_2) filter);
            catungt.b(ary);
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.c_2) {
            jp.co.cyberagent.android.gpuimage.filter.c_2 f2 = (jp.co.cyberagent.android.gpuimage.filter.c_2) filter;
            f2.a(intensity);
        } else if (filter instanceof v0_2) {
            v0_2 f2 = ((v0_2) filter);
            f2.a(intensity);
        } else if (filter instanceof f1_2) {
            f1_2 f2 = ((f1_2) filter);
            f2.a(intensity);
        }
    }

    /**
     * 直接改变强度，不要在开启滤镜
     */
    private void applyIntensity(r_2 filter, float intensity) {
        applyIntensityToFilter(filter, intensity);
    }

    @Override
    public void onFilterSelected(final int position, final FilterItem item) {

        // Position 0 shows the unfiltered main bitmap and marks it as original, so confirm becomes
        // a no-op.
        if (position == 0) {
            activity.mainImage.setImageBitmap(activity.getMainBitmap());
            originalBitmap = activity.getMainBitmap();
            activity.hideIntensityBar();
            return;
        }

        // Non-adjustable filters render right away. The intensity bar is still shown for every
        // position except 0.
        if (!item.isAdjustable()) {
            new FilterApplyTask().executeOnExecutor(
                    BaseTask.getExecutor(), position);
        }

        activity.showIntensityBar(item, new EditImageActivity.OnIntensityChangeListener() {
            @Override
            public void onIntensityChanged(int progress, float max, boolean onChangeFinish) {
                // The value comes from max, rounded half-up to two places, so 0.456 becomes 0.46.
                float value = new BigDecimal(max).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                if (onChangeFinish) {
                    // On finish, the task is rerun. It applies item.getDefaultIntensity(), not
                    // value.
                    new FilterApplyTask().executeOnExecutor(BaseTask.getExecutor(), position);
                } else {
                    if (currentFilter != null) {
                        renderWithIntensity(currentFilter, value);
                    } else {
                        new FilterApplyTask().executeOnExecutor(BaseTask.getExecutor(), position);
                    }
                }
            }
        });
    }
}
