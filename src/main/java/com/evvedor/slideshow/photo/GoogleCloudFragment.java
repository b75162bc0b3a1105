/*
 * Shows a grid of photos picked through ThirdPartyPickerPresenter, with a header row of clickable
 * items above the grid. Views and the presenter are built in onActivityCreated, after onCreateView
 * has inflated the layout, because initViews finds the grid through getView(). Header clicks,
 * activity results and three EventBus event types are forwarded to the presenter. The presenter
 * reports back through the PhotoPickerCallback methods, which append or insert photos in the
 * adapter. EventBus registration happens when the presenter is created and is undone in
 * onDestroyView.
 */
package com.evvedor.slideshow.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.events.EventBusHelper;
import app.photo.model.PathInfo;
import app.photo.model.SeekCommand;
import app.photo.model.ValueHolder;
import app.photo.source.ThirdPartyPickerPresenter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.view.HeaderGridView;
import com.evvedor.slideshow.photo.bean.Photo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.picker.view.PhotoPickerCallback;

import tracking.ClickTracker;

import ui.gallery.PhotoGridAdapter;

public class GoogleCloudFragment extends Fragment implements PhotoPickerCallback {
    private HeaderGridView gridView;
    private PhotoGridAdapter adapter;
    private ThirdPartyPickerPresenter presenter;

    private LinearLayout headerItemOne;
    private LinearLayout headerItemTwo;
    private LinearLayout headerItemThree;
    private ImageView headerImage;

    /**
     * Looks up the tapped photo in the adapter and hands both the position and the photo to the
     * presenter for editing; it needs the adapter that initViews creates.
     */
    private PhotoGridAdapter.PhotoActionListener photoClickListener = new PhotoGridAdapter.PhotoActionListener() {
        @Override
        public void onPhotoAction(int position) {
            Photo photo = adapter.getItem(position);
            presenter.editPhoto(position, photo);
        }
    };
    /**
     * The three header items and the header image all share this listener, and the presenter
     * receives the clicked view after the click is recorded.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            presenter.onClick(view);
        }
    };

    /**
     * Views are built first, so the grid and adapter exist before the presenter or any EventBus
     * subscriber can call back into them.
     */
    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new ThirdPartyPickerPresenter(this);
        // This is the only place the fragment registers with EventBus, so none of its subscriber
        // methods receive events before onActivityCreated.
        EventBusHelper.register(this);
    }

    private void initViews() {
        gridView = (HeaderGridView) getView().findViewById(R.id.media_grid);
        // Inflated with the grid as parent so layout params resolve, but not attached (false);
        // addHeaderView attaches it below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_layout, gridView, false);
        headerItemOne = (LinearLayout) view.findViewById(R.id.header_one);
        headerItemOne.setOnClickListener(headerClickListener);
        headerItemTwo = (LinearLayout) view.findViewById(R.id.header_two);
        headerItemTwo.setOnClickListener(headerClickListener);
        headerItemThree = (LinearLayout) view.findViewById(R.id.header_three);
        headerItemThree.setOnClickListener(headerClickListener);
        headerImage = (ImageView) view.findViewById(R.id.title_image);
        headerImage.setOnClickListener(headerClickListener);
        gridView.addHeaderView(view);
        // The 0 fills the same constructor argument that PhotoListFragment fills with its
        // fromType.
        adapter = new PhotoGridAdapter(getContext(), 0, photoClickListener);
        gridView.setAdapter(adapter);
    }

    public static GoogleCloudFragment newInstance() {
        return new GoogleCloudFragment();
    }

    @Override
    public void onPhotoChanged(Photo photo) {
        // Appends the photo, then scrolls using the adapter's count as the target, which moves the
        // view toward the end of the grid where the new photo sits.
        adapter.addPhoto(photo);
        gridView.smoothScrollToPosition(adapter.getCount());
    }

    @Override
    public void onPhotoSelected(int position, Photo photo) {
        // Places the new photo right after the one it came from, e.g. position 3 inserts at index
        // 4.
        adapter.insertPhoto(position + 1, photo);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // init runs here because getView() and getContext() are available by this point.
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the presenter unchanged, without calling super.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presents, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initPresenter, so no subscriber runs against views that
        // are being torn down.
        EventBusHelper.unregister(this);
        presenter.stopInstagram();
    }


    /**
     * Subscribers run on the main thread, so they can touch the adapter directly; a PathInfo event
     * is passed to the presenter as a picked item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleCloudEvent(PathInfo event) {
        presenter.onPickedItem(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoRefreshEvent(ValueHolder event) {
        // Clears the selection of the photo whose id the event carries.
        adapter.deselectById(event.getValue());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportGoogleCloudEvent(SeekCommand event) {
        presenter.updatePickedSources();
    }


    @Override
    public void onResume() {
        // In each lifecycle override the tracker call comes before super.
        ClickTracker.trackResume(this);
        super.onResume();
        presenter.release();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.trackUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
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
}
