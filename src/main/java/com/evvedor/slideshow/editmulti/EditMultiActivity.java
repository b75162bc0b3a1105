/*
 * Shows the chosen photos in a three-column grid that the user can reorder by long-press drag,
 * plus a horizontal strip of background thumbnails. Setup builds the views first and then an
 * EditMultiPresenter from the launch intent. The presenter receives view clicks and background
 * choices and drives the screen back through the PhotoPickerView methods, such as showPhotos and
 * hideProgress. A loading dialog is shown before anything else and stays until hideProgress or
 * destruction. Glide's memory cache is cleared whenever the screen stops or is destroyed.
 */
package com.evvedor.slideshow.editmulti;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ChosenPhotoAdapter;
import adapter.ThumbnailAdapter;

import analytics.EditPageEvents;

import animator.CustomItemAnimator;

import app.bitmap.BitmapPool;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.photo.view.CustomGridLayoutManager;
import com.xinlan.imageeditlibrary.BaseActivity;

import app.photo.picker.PhotoPickerView;

import dragsort.DragSortHelper;

import java.util.List;

import presenter.EditMultiPresenter;

import selection.PhotoSelectionManager;

import tracking.ClickTracker;

import app.util2.PermissionHelper;
import app.util2.ScreenUtils;

public class EditMultiActivity extends BaseFragmentActivity implements PhotoPickerView, ThumbnailAdapter.OnColorSelectedListener {

    private ImageView backButton;
    private Dialog loadingDialog;
    private RelativeLayout actionLayout;
    private TextView countText;
    private EditMultiPresenter presenter;
    private int itemWidth;
    private int spacing;
    private RecyclerView photoRecyclerView;
    private RecyclerView.LayoutManager gridLayoutManager;
    private ChosenPhotoAdapter photoAdapter;

    private DragSortHelper dragController;
    private RecyclerView.Adapter dragAdapter;
    private RecyclerView bottomRecyclerView;
    private ThumbnailAdapter bottomAdapter;

    /**
     * Shared by the back button and the action layout. Every click is tracked and then passed to
     * the presenter by view id, so the presenter decides what each id does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onViewClick(v.getId());
        }
    };

    /**
     * 滑动排序相关
     */
    private final DragSortHelper.DragSortListener listener = new DragSortHelper.DragSortListener() {
        @Override
        public void onDragStart(int position) {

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: the dialog is shown first, and the views and photoAdapter must exist before
     * the presenter is built, because showPhotos and hideProgress use fields set in initViews.
     */
    private void init() {
        showProgress();
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new EditMultiPresenter(this);
        presenter.handleIntent(getIntent());
    }

    private void initViews() {
        setContentView(R.layout.activity_edit_multi);

        backButton = findViewById(R.id.action_back);
        backButton.setOnClickListener(clickListener);
        actionLayout = findViewById(R.id.layout_action);
        actionLayout.setOnClickListener(clickListener);
        countText = findViewById(R.id.text_photo_count);
        // The count comes from the shared PhotoSelectionManager singleton. It is set once here and
        // this class never refreshes it.
        countText.setText(String.format(getString(R.string.photo_select_count), PhotoSelectionManager.getInstance().getSelectedCount()));

        photoRecyclerView = findViewById(R.id.list_locked_photo);
        gridLayoutManager = new CustomGridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        spacing = ScreenUtils.dpToPx(1);
        // Three columns with four gaps, two at the edges and two between items. If spacing comes
        // out as 3 px on a 1080 px wide screen, each item is (1080 - 12) / 3 = 356 px.
        itemWidth = (ScreenUtils.getScreenWidth() - spacing * 4) / 3;
        photoAdapter = new ChosenPhotoAdapter(getActivity(), itemWidth);

        dragController = new DragSortHelper();
        dragController.setDragEnabled(true);
        dragController.setSwipeEnabled(false);
        dragController.setLongPressDelay(450);
        dragController.setScrollDuration(250);
        dragController.setRemoveScaleThreshold(0.8f);
        dragController.setLiftScale(1.2f);
        dragController.setCornerRadius(15.0f);
        dragController.setDragListener(listener);
        // The RecyclerView is given this wrapped adapter, while photo data goes into the inner
        // photoAdapter through showPhotos. attachTo is called only after the adapter is set on the
        // list.
        dragAdapter = dragController.wrapAdapter(photoAdapter);

        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setAdapter(dragAdapter);
        photoRecyclerView.setItemAnimator(new CustomItemAnimator());
        dragController.attachTo(photoRecyclerView);

        bottomRecyclerView = findViewById(R.id.bottom_list);
        bottomRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditMultiActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(linearLayoutManager);
        // The thumbnail bitmaps and their colors come from the BitmapPool singleton. This activity
        // is passed as the OnColorSelectedListener, so picks arrive in onColorSelected.
        bottomAdapter = new ThumbnailAdapter(EditMultiActivity.this, BitmapPool.getInstance().getBitmaps(), BitmapPool.getInstance().getColors(), EditMultiActivity.this);
        bottomRecyclerView.setAdapter(bottomAdapter);
    }

    @Override
    public void showProgress() {
        // Each call creates and shows a new dialog and overwrites the field, so hideProgress and
        // onDestroy can reach only the latest one.
        loadingDialog = BaseActivity.createLoadingDialog(this, R.string.process_loading, false, R.style.Theme_AppDialog_NoFullScreen);
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        presenter.destroy();
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showPhotos(List<Photo> photos) {
        photoAdapter.setPhotos(photos);
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onColorSelected(int colorType, int colorRes) {
        EditPageEvents.reorderClickBackground();
        // Type 1 passes color 0 with mode 1 and ignores colorRes. Any other type resolves colorRes
        // through getResources().getColor and passes that color with mode 0.
        if (colorType == 1) {
            presenter.setBackground(0, 1);
        } else {
            presenter.setBackground(getResources().getColor(colorRes), 0);
        }
    }
}
