/*
 * Shows the selected photos in a six-column grid that can be reordered by long-press drag. Tapping
 * a photo opens a full-screen preview, and each item can be deleted. The views and the drag helper
 * are built in onActivityCreated, and then a TogglePresenter is created with this fragment as its
 * PickerStateView and is given the ids of clicked views. The selection list lives in
 * PhotoSelectionManager: this fragment reads it, removes from it, and redraws when PlayCommand or
 * PauseCommand events arrive on the main thread. Everything tied to the view is released in
 * onDestroyView.
 */
package com.evvedor.slideshow.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.model.PauseCommand;
import app.photo.model.PlayCommand;
import app.photo.model.TitleHolder;
import app.photo.model.ValueHolder;
import app.photo.source.TogglePresenter;
import app.util.CollectionUtils;
import app.util2.Log2;
import app.util2.ScreenUtils;
import app.events.EventBusHelper;
import analytics.PhotoEditEvents;
import app.ads.AdShowHelper;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.photo.view.CustomGridLayoutManager;
import com.vt.lib.adcenter.AdCenterManager;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import kotlin.jvm.functions.Function0;
import org.greenrobot.eventbus.Subscribe;
import animator.CustomItemAnimator;
import tracking.ClickTracker;
import org.greenrobot.eventbus.ThreadMode;
import preview.PhotoPreviewManager;
import photo.picker.view.PickerStateView;
import dragsort.DragSortHelper;
import wrapper.RecyclerAdapterUtil;
import ui.gallery.PhotoRecyclerAdapter;
import selection.PhotoSelectionManager;
import kotlin.Unit;

public class PhotoSelectedFragment extends Fragment implements PickerStateView {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private RecyclerView.LayoutManager layoutManager;
    private PhotoRecyclerAdapter adapter;
    private DragSortHelper dragSortHelper;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Pixel gap used in both the cell-size and row-height calculations, set from
     * ScreenUtils.dpToPx(1).
     */
    private int spacing;
    /**
     * Width of one grid cell in pixels, computed once in initRecyclerView; setRecyclerHeight
     * multiplies it, so it must be set before any height change.
     */
    private int itemSize;
    /**
     * Read back from the "fromType" argument that newInstance stores; here it is only logged.
     */
    private int fromType;
    private TogglePresenter presenter;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // In the shown code only the back button uses this listener, and its view id is
            // forwarded so the presenter chooses the action.
            presenter.onClick(v.getId());
        }
    };

    private DragSortHelper.DragSortListener dragListener = new DragSortHelper.DragSortListener() {
        @Override
        public void onDragStart(int position) {
            // Starting a drag pauses AdShowHelper; the move, drop and end callbacks are empty
            // here.
            AdShowHelper.pause();
        }

        @Override
        public void onItemMoved(int from, int to) {

        }

        @Override
        public void onDrop(int from, int to) {

        }

        @Override
        public void onDragEnd(int position, int fromPosition, boolean isCanceled) {

        }
    };

    /**
     * Removes the item only when position is below the list size: with 3 photos, position 2 is
     * removed and position 3 leaves the list as it is. The commands then run in a fixed order, and
     * PlayCommand and PauseCommand are the same types the two subscribers below handle.
     */
    private void removePhoto(int position, String path) {

        List<Photo> photos = PhotoSelectionManager.getInstance().getPhotos();
        if (photos != null && photos.size() > position) {
            PhotoSelectionManager.getInstance().getPhotos().remove(position);
        }
        new PlayCommand().execute();
        new TitleHolder(path).execute();
        new ValueHolder( path).execute();
        new PauseCommand().execute();

        PhotoEditEvents.clickDelete();
    }

    /**
     * The order matters because initPresenter calls adapter.refresh(), and the adapter is created
     * in initRecyclerView.
     */
    private void initAll() {
        initRecyclerView();
        initPresenter();
    }

    private void initPresenter() {
        fromType = getArguments().getInt("fromType");
        Log2.d(fromType + "                 fromType");

        presenter = new TogglePresenter(this);

        adapter.refresh();
    }

    private void initRecyclerView() {
        backButton = getView().findViewById(R.id.ab_left_button);
        backButton.setOnClickListener(clickListener);
        recyclerView = getView().findViewById(R.id.picker_photo_recycler_view);
        // Six columns, vertical, not reversed.
        layoutManager = new CustomGridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        spacing = ScreenUtils.dpToPx(1);
        // Six cells need seven gaps, one at each edge and five between them. On a 1080 px screen
        // with 3 px spacing this gives (1080 - 21) / 6 = 176 px per cell after integer division.
        itemSize = (ScreenUtils.getScreenWidth() - spacing * 7) / 6;
        adapter = new PhotoRecyclerAdapter(getActivity(), itemSize);

        // Drag is on and swipe is off, so items can be reordered but not swiped away.
        dragSortHelper = new DragSortHelper();
        dragSortHelper.setDragEnabled(true);
        dragSortHelper.setSwipeEnabled(false);
        dragSortHelper.setLongPressDelay(900);
        dragSortHelper.setScrollDuration(250);
        dragSortHelper.setRemoveScaleThreshold(0.8f);
        dragSortHelper.setLiftScale(1.2f);
        dragSortHelper.setCornerRadius(15f);
        dragSortHelper.setDragListener(dragListener);

        // The RecyclerView receives the wrapped adapter, while refresh and notify calls in this
        // class still go to the inner PhotoRecyclerAdapter.
        wrappedAdapter = dragSortHelper.wrapAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(new CustomItemAnimator());

        // Attached only after the layout manager, adapter and animator are set on the
        // RecyclerView.
        dragSortHelper.attachTo(recyclerView);

        adapter.setListener(new PhotoRecyclerAdapter.PhotoItemListener() {
            @Override
            public void onPhotoClick(int position) {
                previewPhoto(position);
            }

            @Override
            public void onPhotoDelete(int position, String path) {
                removePhoto(position, path);
            }
        });
        // The list starts at one and a half rows high until expand grows it to three.
        collapse();
    }

    /**
     * Stores fromType in the argument bundle under the same "fromType" key that initPresenter
     * reads.
     */
    public static PhotoSelectedFragment newInstance(int fromType) {

        PhotoSelectedFragment selectedFragment = new PhotoSelectedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", fromType);
        selectedFragment.setArguments(bundle);
        return selectedFragment;
    }

    private void setRecyclerHeight(float num) {
        // The height is rows of cell plus gap: with 176 px cells and 3 px spacing, 1.5 rows gives
        // 179 * 1.5 = 268.5, which the cast cuts to 268 px.
        int height = (int) ((itemSize + spacing) * num);
        // The cast needs the RecyclerView's parent in fragment_photo_selected to be a
        // LinearLayout; any other parent would throw a ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void expand() {
        // Three rows; with the numbers above, (176 + 3) * 3 = 537 px.
        setRecyclerHeight(3f);
    }

    @Override
    public void collapse() {
        setRecyclerHeight(1.5f);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here because initRecyclerView finds its views through getView(), which
        // returns the view only after onCreateView has returned it.
        initAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens before inflation, so the two @Subscribe methods can receive events
        // while this fragment is registered.
        EventBusHelper.registerIfAbsent(this);
        return inflater.inflate(R.layout.fragment_photo_selected, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeSticky(this);
    }

    @Override
    public void onDestroyView() {
        // Fields are nulled so the fragment, which can outlive its view, holds no references to
        // the old view hierarchy or its adapters.
        EventBusHelper.removeSticky(this);
        if (dragSortHelper != null) {
            dragSortHelper.release();
            dragSortHelper = null;
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (wrappedAdapter != null) {
            RecyclerAdapterUtil.release(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        layoutManager = null;
        // Frees the native layout for the PIC_PREVIEW placement, which is the one previewPhoto
        // loads ads into.
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.PIC_PREVIEW.getType());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Each lifecycle override in this class reports to ClickTracker first.
        ClickTracker.trackPause(this);
        if (dragSortHelper != null) {
            dragSortHelper.pause();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoRefreshEvent(PlayCommand command) {
        // A PlayCommand only redraws the existing items, while a PauseCommand below also refreshes
        // the data and scrolls.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelectedEvent(PauseCommand command) {
        adapter.refresh();
        // Scrolls to the last position after the refresh, so the end of the list is in view.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Collects the non-empty paths from the selection and opens the preview at index; it returns
     * early when either the selection or the collected path list is empty.
     */
    private void previewPhoto(int index) {
        ArrayList<Photo> photos = PhotoSelectionManager.getInstance().getPhotos();
        if (CollectionUtils.isListEmpty(photos))
            return;

        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            if (!TextUtils.isEmpty(photo.getPath())) {
                paths.add(photo.getPath());
            }
        }
        if (CollectionUtils.isListEmpty(paths))
            return;

        PhotoPreviewManager manager = PhotoPreviewManager.instance;
        manager.setResultCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // When the preview reports a result, the shared PhotoPreviewManager instance is
                // reset.
                PhotoPreviewManager.instance.reset();
                return null;
            }
        });
        // The chained setters configure the shared manager before show(this) displays the preview
        // from this fragment.
        manager.setPhotoPaths(paths)
                .setPosition(index)
                .setRecyclerView(recyclerView)
                .setPreviewListener(new PhotoPreviewManager.PhotoPreviewListener() {
                    @Override
                    public void onPreviewImageLoad(ImageView mImageView, String path, LinearLayout adContainer) {
                        // Glide is given the application context, so this load is not bound to the
                        // fragment's lifecycle.
                        Glide.with(SlideshowApplication.getAppContext()).load(path).into(mImageView);

                        // The native ad is requested only when AppConfig.vipStatus is not "yes".
                        if (!AppConfig.vipStatus.equals("yes")) {
                            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.PIC_PREVIEW.getType(), adContainer);
                        }
                    }
                })
                .show(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.trackHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        ClickTracker.trackResume(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.trackUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
