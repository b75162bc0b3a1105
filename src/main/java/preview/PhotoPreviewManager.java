package preview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Full-screen swipeable preview of a list of photo paths, opened from a thumbnail strip. Each page
 * has an image view and an ad container below it; the listener fills both. Tapping a photo closes
 * the preview, the strip is scrolled to the last photo shown and the result callback runs.
 */
public class PhotoPreviewManager {

    public static final PhotoPreviewManager instance = new PhotoPreviewManager();

    public interface PhotoPreviewListener {
        void onPreviewImageLoad(ImageView imageView, String path, LinearLayout adContainer);
    }

    private ArrayList<String> photoPaths;
    private int position;
    private RecyclerView recyclerView;
    private PhotoPreviewListener previewListener;
    private Function0<Unit> resultCallback;

    public void setResultCallback(Function0<Unit> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public PhotoPreviewManager setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        return this;
    }

    public PhotoPreviewManager setPosition(int position) {
        this.position = position;
        return this;
    }

    public PhotoPreviewManager setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public PhotoPreviewManager setPreviewListener(PhotoPreviewListener previewListener) {
        this.previewListener = previewListener;
        return this;
    }

    public void reset() {
        photoPaths = null;
        position = 0;
        recyclerView = null;
        previewListener = null;
        resultCallback = null;
    }

    public void show(Fragment fragment) {
        if (photoPaths == null || photoPaths.isEmpty() || fragment.getActivity() == null) {
            return;
        }
        final ArrayList<String> paths = photoPaths;
        final PhotoPreviewListener listener = previewListener;
        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ViewPager pager = new ViewPager(fragment.getActivity());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(container.getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                page.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                LinearLayout adContainer = new LinearLayout(container.getContext());
                adContainer.setOrientation(LinearLayout.VERTICAL);
                page.addView(adContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                if (listener != null) {
                    listener.onPreviewImageLoad(imageView, paths.get(position), adContainer);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.min(Math.max(position, 0), paths.size() - 1), false);
        dialog.setContentView(pager);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(pager.getCurrentItem());
                }
                if (resultCallback != null) {
                    resultCallback.invoke();
                }
            }
        });
        dialog.show();
    }
}
