/*
 * A full-screen three-column grid for reordering the selected photos by drag, with a per-item edit
 * action that hands a photo to EditImageActivity and puts the edited copy back in the same
 * position. onCreate builds the views, then a PreviewLaunchPresenter reads the launching Intent,
 * and finally the bottom native ad is requested. Clicks on back and done go to the presenter by
 * view id, and close() and getActivity() serve it as the PickerBaseView. The selection is shared
 * through PhotoSelectionManager, and the count label is re-read from it after each change.
 */
package com.evvedor.slideshow.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.model.PauseCommand;
import app.photo.source.PreviewLaunchPresenter;
import app.util2.FileNotifier;
import app.util2.ScreenUtils;
import app.util2.ToastUtils2;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.photo.view.CustomGridLayoutManager;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.vt.lib.adcenter.AdCenterManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;

import config.AppConfig;
import animator.CustomItemAnimator;
import photo.picker.view.PickerBaseView;
import dragsort.DragSortHelper;
import ui.gallery.PhotoAdapter;
import selection.PhotoSelectionManager;
import tracking.ClickTracker;

public class PhotoSortActivity extends BaseActivity implements PickerBaseView {
    private RecyclerView recyclerView;
    private RelativeLayout doneLayout;
    private TextView countText;
    private RecyclerView.LayoutManager layoutManager;
    private PhotoAdapter adapter;
    private DragSortHelper dragSortHelper;
    private RecyclerView.Adapter wrappedAdapter;
    private PreviewLaunchPresenter presenter;
    /**
     * Position of the photo sent to the editor, kept until onActivityResult so the edited copy can
     * replace the item at that index.
     */
    private int editIndex = 0;
    private int spacing;
    private int itemSize;

    /**
     * Native ad container; it is made visible when the ad layout loads and gone when it fails.
     */
    private LinearLayout adContainer;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            // Both the back button and the done layout route their clicks here.
            presenter.onClick(v.getId());
        }
    };

    /**
     * All four drag callbacks are empty in this screen.
     */
    private DragSortHelper.DragSortListener dragListener = new DragSortHelper.DragSortListener() {

        @Override
        public void onItemMoved(int from, int to) {

        }

        @Override
        public void onDragStart(int position) {

        }

        @Override
        public void onDrop(int from, int to) {

        }

        @Override
        public void onDragEnd(int position, int fromPosition, boolean isCanceled) {

        }
    };

    /**
     * Views come first, because initData uses adapter and countText, which are both created in
     * initViews.
     */
    private void init() {
        initViews();
        initData();
        initAd();
    }

    private void initAd(){
        adContainer = findViewById(R.id.adContainer);
        // When vipStatus is "yes", no ad is requested and adContainer keeps the visibility set in
        // the layout.
        if (!AppConfig.vipStatus.equals("yes")){
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.REORDER_BOTTOM.getType(), adContainer, new AdCenterManager.NativeLayoutListener() {
                @Override
                public void onNativeLayoutLoaded(LinearLayout adContainer) {
                    PhotoSortActivity.this.adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNativeLayoutFailed(LinearLayout adContainer) {
                    PhotoSortActivity.this.adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initData() {
        presenter = new PreviewLaunchPresenter(this);
        presenter.readIntent(getIntent());
        adapter.refreshAll();
        // Formats photo_sort_top_text with the current number of selected photos.
        countText.setText(String.format(getString(R.string.photo_sort_top_text), PhotoSelectionManager.getInstance().getCount()));
    }

    private void initViews() {
        setContentView(R.layout.activity_photo_sort);

        findViewById(R.id.back_button).setOnClickListener(clickListener);

        recyclerView = findViewById(R.id.sort_recycler_view);
        doneLayout = findViewById(R.id.done_layout);
        doneLayout.setOnClickListener(clickListener);
        countText = findViewById(R.id.count_text_view);

        // Three columns, vertical, not reversed.
        layoutManager = new CustomGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        spacing = ScreenUtils.dpToPx(1);
        // Three cells need four gaps; on a 1080 px screen with 3 px spacing, (1080 - 12) / 3 = 356
        // px per cell.
        itemSize = (ScreenUtils.getScreenWidth() - 4 * spacing) / 3;
        adapter = new PhotoAdapter(this, itemSize);

        dragSortHelper = new DragSortHelper();
        dragSortHelper.setDragEnabled(true);
        dragSortHelper.setSwipeEnabled(false);
        // A shorter long-press delay and scroll duration than the selected-photos grid, which uses
        // 900 and 250.
        dragSortHelper.setLongPressDelay(500);
        dragSortHelper.setScrollDuration(150);
        dragSortHelper.setRemoveScaleThreshold(0.8f);
        dragSortHelper.setLiftScale(1.2f);
        dragSortHelper.setCornerRadius(15f);
        dragSortHelper.setDragListener(dragListener);

        wrappedAdapter = dragSortHelper.wrapAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(new CustomItemAnimator());

        dragSortHelper.attachTo(recyclerView);

        adapter.setListener(new PhotoAdapter.OnPhotoActionListener() {

            @Override
            public void onPhotoClick(int position) {

            }

            @Override
            public void onPhotoEdit(int position, String path) {

                // Stored before the null and exists checks, so editIndex changes even when the
                // editor is not started.
                editIndex = position;

                Photo photo = adapter.getPhoto(position);

                if (photo != null) {

                    File f = new File(photo.getPath());
                    // When the file is missing, nothing happens and no editor opens.
                    if (f.exists()) {
                        File dir = f.getParentFile();
                        String fileName = f.getName();
                        // The copy goes in the same folder with a prefix and the current millis,
                        // e.g. a.jpg becomes EvveDor-<millis>-a.jpg, so the original file
                        // is kept.
                        fileName = "EvveDor-" + System.currentTimeMillis() + "-" + fileName;
                        File newFile = new File(dir, fileName);
                        // 10008 is the request code that onActivityResult matches; the output path
                        // points at the prefixed copy.
                        EditImageActivity.start(PhotoSortActivity.this, f.getAbsolutePath(), newFile.getAbsolutePath(),10008, 0);
                    }

                }
            }
        });
    }

    /**
     * start puts only adPlacement in the Intent, and startWithTemplate puts the template flag,
     * path and entity; initData passes whichever Intent arrives to presenter.readIntent.
     */
    public static void start(Context context,String adPlacement) {
        Intent intent = new Intent(context, PhotoSortActivity.class);
        intent.putExtra("adPlacement",adPlacement);
        context.startActivity(intent);
    }

    public static void startWithTemplate(Context context,boolean isTemplate, String svgaPath, TemplateApiEntity templateApiEntity) {
        Intent intent = new Intent(context, PhotoSortActivity.class);
        intent.putExtra("isTemplate",isTemplate);
        intent.putExtra("svgaPath",svgaPath);
        // putExtra only accepts this object because TemplateApiEntity is Serializable or
        // Parcelable.
        intent.putExtra("templateApiEntity",templateApiEntity);
        context.startActivity(intent);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == 10008) {
                // The editor's "image_is_edit" flag must be true; otherwise the selection keeps
                // the original photo.
                if (data.getBooleanExtra("image_is_edit", false)) {

                    //获取剪辑之后的路径
                    String newFilePath = data.getStringExtra("extra_output");
                    File f = new File(newFilePath);
                    // The selection is changed only when the output file really exists.
                    if (f.exists()) {
                        FileNotifier.notifyFile(SlideshowApplication.getAppContext(), newFilePath);
                        ToastUtils2.showToast(R.string.save_to);

                        Photo photo = new Photo();
                        // The new Photo gets the current millis as its id and is marked selected.
                        photo.setId(String.valueOf(System.currentTimeMillis()));
                        photo.setPath(newFilePath);
                        photo.setSelected(true);

                        // Removing the old item and then inserting at editIndex keeps the
                        // position: editing the third of five photos leaves the edited copy third.
                        PhotoSelectionManager.getInstance().removePhoto(PhotoSelectionManager.getInstance().getPhotos().get(editIndex));

                        PhotoSelectionManager.getInstance().addPhoto(editIndex, photo);

                        adapter.refreshAll();

                        // PauseCommand is the type that PhotoSelectedFragment handles by
                        // refreshing its grid and scrolling to the end.
                        new PauseCommand().execute();

                        countText.setText(String.format(getString(R.string.photo_sort_top_text), PhotoSelectionManager.getInstance().getCount()));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent again on exit, then the REORDER_BOTTOM ad layout is released and Glide's memory
        // cache is cleared.
        new PauseCommand().execute();
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.REORDER_BOTTOM.getType());
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }
}
