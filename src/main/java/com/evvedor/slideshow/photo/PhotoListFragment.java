/*
 * Shows one album's photos in a grid, chosen by the position, id and from type that newInstance
 * stores in the arguments. Once the activity is created, it finds its views, builds the adapter
 * and a PhotoLoadPresenter, and the presenter reports loading, empty or a photo list through
 * PhotoListView. The edit action opens EditImageActivity with an output file beside the original.
 * An edited result is scanned into the media store, inserted after the source photo and added to
 * PhotoSelectionManager. The first album can carry a native ad header that VipEvent hides or
 * reloads, and EventBus events keep grid selection in step with other screens.
 */
package com.evvedor.slideshow.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.PhotoEditEvents;

import app.events.EventBusHelper;
import app.listener.EventDispatcher;
import app.photo.model.ObjectHolder;
import app.photo.model.TitleHolder;
import app.photo.source.PhotoLoadPresenter;
import app.util2.AppPrefs;
import app.util2.FileNotifier;
import app.util2.ToastUtils2;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.music.view.HeaderGridView;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.vip.VipEvent;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.vt.lib.adcenter.AdCenterManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import config.AppConfig;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.picker.view.PhotoListView;

import selection.PhotoSelectionManager;

import tracking.ClickTracker;

import ui.gallery.PhotoGridAdapter;

public class PhotoListFragment extends Fragment implements PhotoListView, EventDispatcher.Listener {
    private String albumId;
    private PhotoLoadPresenter presenter;
    private HeaderGridView gridView;
    private ProgressWheel progressWheel;
    private LinearLayout emptyView;
    private PhotoGridAdapter adapter;
    private int albumPosition;
    /**
     * Position of the last photo sent for editing; onActivityResult inserts the edited copy right
     * after it.
     */
    private int currentPosition;
    private int fromType;
    private LinearLayout adContainer;

    private PhotoGridAdapter.PhotoActionListener photoClickListener = new PhotoGridAdapter.PhotoActionListener() {
        @Override
        public void onPhotoAction(int position) {
            // Only on the first album is a negative position clamped, e.g. -1 becomes 0, so the
            // first photo is edited; other albums pass the position unchanged.
            if (albumPosition == 0 && position < 0) {
                position = 0;
            }
            currentPosition = position;
            Photo photo = adapter.getItem(position);
            // With no photo, or no file at its path, no editor is launched, but the edit click is
            // still logged below.
            if (photo != null) {
                File file = new File(photo.getPath());
                if (file.exists()) {
                    File dir = file.getParentFile();
                    String newFileName = file.getName();
                    // The edited copy goes in the same folder under a new name, e.g. "a.jpg" at
                    // 12345 ms becomes "EvveDor-12345-a.jpg".
                    String outputPath = "EvveDor-" + String.valueOf(System.currentTimeMillis()) + "-" + newFileName;
                    File outputFile = new File(dir, outputPath);
                    /**
                     * 设置事件监听
                     */
                    EventDispatcher.getInstance().setListener(PhotoListFragment.this);
                    // 10008 is the request code that onActivityResult checks for.
                    EditImageActivity.start(PhotoListFragment.this, file.getAbsolutePath(),
                            outputFile.getAbsolutePath(), 10008, fromType);
                }
            }
            PhotoEditEvents.clickEdit();
        }
    };

    private void init() {
        initViews();
        loadPhotos();
    }

    private void loadPhotos() {
        // Registered here and unregistered in onDestroy, not onDestroyView.
        EventBusHelper.register(this);
        Bundle bundle = getArguments();
        // Arguments are only set by newInstance; without them the bundle is null and these reads
        // fail.
        fromType = bundle.getInt("INTENT_KEY_FROM_TYPE");
        adapter = new PhotoGridAdapter(getActivity(), fromType, photoClickListener);
        albumPosition = bundle.getInt("ALBUM_POSITION");
        // The header exists only for the first album when the preference does not fix the native
        // ad elsewhere. It is added even for VIP users, empty, so onVipEvent can fill it later.
        if (albumPosition == 0 && !AppPrefs.getInstance().isPhotoSelectPageFixedNative()) {
            adContainer = new LinearLayout(getActivity());
            adContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.photo_header_bg));
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            adParams.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_10);
            adParams.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_10);
            adContainer.setLayoutParams(adParams);
            if (!AppConfig.vipStatus.equals("yes")) {
                AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.PHOTO_SELECT_RECENT.getType(), adContainer,
                        new AdCenterManager.NativeLayoutListener() {
                            @Override
                            public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                                // Posting to the container runs the adapter refresh on the main
                                // thread after the ad layout has been placed.
                                adContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onNativeLayoutFailed(LinearLayout linearLayout) {

                            }
                        });
            }
            gridView.addHeaderView(adContainer);
        }
        // The header, if any, is added before the adapter is set.
        gridView.setAdapter(adapter);
        albumId = bundle.getString("ALBUM_ID");
        bundle.getInt("ALBUM_POSITION");
        presenter = new PhotoLoadPresenter(this);
        // The presenter loads this album by id and answers through the PhotoListView methods
        // below.
        presenter.loadPhotos(albumId);
    }

    /**
     * Relies on getView(), so it only works after onCreateView has returned the inflated grid
     * layout.
     */
    private void initViews() {
        gridView = (HeaderGridView) getView().findViewById(R.id.media_grid);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.progressbar);
        emptyView = (LinearLayout) getView().findViewById(R.id.empty_view);
    }


    /**
     * Stores the three keys that loadPhotos reads back.
     */
    public static PhotoListFragment newInstance(int position, String albumId, int fromType) {
        PhotoListFragment fragment = new PhotoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ALBUM_POSITION", position);
        bundle.putString("ALBUM_ID", albumId);
        bundle.putInt("INTENT_KEY_FROM_TYPE", fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showEmpty() {
        gridView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        gridView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onState(boolean result, boolean alllow, boolean denied, boolean close, boolean rotate, boolean paint, boolean crop, String toolMode) {
        // Forwards the editor's state flags to analytics unchanged.
        PhotoEditEvents
                .saveNewPhoto(result, alllow, denied, close, rotate, paint, crop, toolMode);
    }

    @Override
    public void onFlag(boolean has) {
        // true is logged as "confirm", false as "cancel".
        PhotoEditEvents.saveNewPhotoTips(has ? "confirm" : "cancel");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data for the editor's request code is handled.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 10008) {
            boolean isEdited = data.getBooleanExtra("image_is_edit", false);
            // An unedited return changes nothing.
            if (isEdited) {
                String newFilePath = data.getStringExtra("extra_output");
                // 更新图库、并显示消息
                File file = new File(newFilePath);
                if (file.exists()) {
                    // Scans the new file so it shows up in the media store, then builds a Photo
                    // with a timestamp id, marked selected.
                    FileNotifier.scanFile(SlideshowApplication.getAppContext(), newFilePath);
                    ToastUtils2.showToast(R.string.save_photo_success);
                    Photo photo = new Photo();
                    photo.setId(String.valueOf(System.currentTimeMillis()));
                    photo.setPath(newFilePath);
                    photo.setSelected(true);
                    // Moves past the source photo so the copy lands right after it, e.g. editing
                    // position 2 inserts at 3. The field keeps 3, so a later edit result is placed
                    // after the copy.
                    ++currentPosition;
                    adapter.insertPhoto(currentPosition, photo);
                    PhotoSelectionManager.getInstance().addPhoto(photo);
                    // With from type 1, a preview of the new file also opens.
                    if (fromType == 1) {
                        PhotoPreviewActivity.startPreview(getActivity(), newFilePath);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_grid, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoRefreshEvent(TitleHolder event) {
        adapter.deselectById(event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelecteEvent(ObjectHolder event) {
        Photo photo = (Photo) event.getValue();
        adapter.syncSelection(photo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        String value = vipEvent.getValue();
        // Ignored while the host activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        // "yes" hides the header. Any other value shows it, removes the old ad views and loads a
        // fresh native ad, refreshing the grid when it arrives. Both cases apply only where the
        // header exists.
        if (value.equals("yes")) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.PHOTO_SELECT_RECENT.getType(), adContainer,
                        new AdCenterManager.NativeLayoutListener() {
                            @Override
                            public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                                adContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onNativeLayoutFailed(LinearLayout linearLayout) {

                            }
                        });
            }
        }
    }

    @Override
    public void showPhotos(List<Photo> photoList) {
        // Each of the three view methods leaves exactly one of grid, progress wheel and empty view
        // visible; here it is the grid.
        adapter.setPhotos(photoList);
        gridView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        PhotoEditEvents.clickReturn();
    }

    @Override
    public void onMessage(String toolMode) {
        PhotoEditEvents.enterEditPage(toolMode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.trackHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        ClickTracker.trackPause(this);
        super.onPause();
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
