/*
 * Shows the frames in a five-column grid inside a StateLayout that switches between content and
 * error. When the view is created, the frame list cached in EditDataHolder is reused; only when
 * there is none does FramePresenter load it. A loaded list gets a selected, non-VIP "none" entry
 * at the front and is stored back in EditDataHolder.frames, which the edit menu popups read to
 * re-post the selected frame. The fragment is subscribed to EventBus between onViewCreated and
 * onDestroyView so that VIP changes refresh the grid.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.adapter.FrameAdapter;

import analytics.EditPageEvents;
import analytics.VipPageEvents;

import app.util.CollectionUtils;

import com.lxj.statelayout.StateLayout;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.vip.VipEvent;

import slideshow.edit.callback.FrameView;

import data.EditDataHolder;

import kotlin.jvm.functions.Function1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import app.slideshow.preview.FramePresenter;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FrameView so the presenter can deliver frames or report an error.
 */
public class FrameFragment extends MenuFragment implements FrameView {

    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    private FramePresenter presenter;
    private StateLayout stateLayout;

    /**
     * Registers with EventBus before building the views; onDestroyView unregisters before the view
     * is torn down.
     */
    private void initViews() {
        EventBus.getDefault().register(this);
        stateLayout = getView().findViewById(R.id.sl_frame);
        recyclerView = getView().findViewById(R.id.rc_frame);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        adapter = new FrameAdapter(getContext());
        recyclerView.setAdapter(adapter);
        EditPageEvents.frameLoading();
        // The retry action reloads frames through the presenter and records the retry tap for
        // analytics. It relies on the presenter, which onViewCreated creates right after
        // initViews.
        stateLayout.setMRetryAction(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                presenter.loadOnDemand(true);
                VipPageEvents.clickTryAgain();
                return null;
            }
        });
    }

    /**
     * A VIP change only refreshes the adapter; the event's value is read but not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        event.getValue();
        adapter.refresh();
    }

    /**
     * A null or empty list changes nothing: the adapter and the cached list keep their old
     * contents.
     */
    @Override
    public void showFrames(List<Frame.Frames> frames) {
        if (!CollectionUtils.isListEmpty(frames)) {
            adapter.setFrames(frames);
            if (frames != null && frames.size() > 0) {
                // Prepend a "none" entry that is selected by default
                Frame.Frames none = new Frame.Frames();
                none.isVIP = false;
                none.setNone("none");
                none.setSelected(true);
                frames.add(0, none);
            }
            // The list is cached in EditDataHolder so later view creations skip loading, and the
            // edit menu popups can look up the selected frame there.
            EditDataHolder.frames = frames;
            stateLayout.showContent();
            return;
        }
    }

    @Override
    public void showError() {
        stateLayout.showError();
        EditPageEvents.frameFalse("Error");
    }

    /**
     * Overridden with an empty body, so visibility hints are not passed to the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (presenter == null) {
            presenter = new FramePresenter(this);
        }
        // Only a missing cached list (null) triggers a network load; a cached list is shown at
        // once in the content state.
        List<Frame.Frames> frames = EditDataHolder.frames;
        if (frames == null) {
            presenter.loadOnDemand(true);
        } else {
            adapter.setFrames(frames);
            stateLayout.showContent();
        }
    }

    /**
     * Unregistering comes first so no VIP event reaches the adapter while the view is being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getMenuId() {
        return R.drawable.ic_edit_frame;
    }
}
