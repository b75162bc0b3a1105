/*
 * Binds the text menu's buttons and sticker row, then hands all work to TextTimelinePresenter.
 * Clicks pass the button id to the presenter, and EventBus sticker events pass their holders to
 * it. The presenter calls back through the ViewActions methods to add or remove row views and to
 * dim the edit and delete buttons. Setup runs in onActivityCreated, after the layout has been
 * inflated. The fragment registers with EventBus at the end of setup and unregisters in
 * onDestroyView.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.slideshow.preview.TextTimelinePresenter;
import holder.LabeledTimingHolder;
import holder.StringHolder;
import holder.TextStickerHolder;
import holder.TextTransferHolder;
import slideshow.edit.callback.ViewActions;
import tracking.ClickTracker;

/**
 * Text menu page: add, style, edit and delete buttons over a row with one item per text sticker.
 * Sticker events are handed to TextTimelinePresenter, which keeps the rows and runs the buttons.
 */
public class TextFragment extends MenuFragment implements ViewActions {

    private TextTimelinePresenter presenter;
    private LinearLayout textList;
    private View editButton;
    private View deleteButton;

    /**
     * Records the click before acting, then leaves the choice of action to the presenter, which
     * decides by the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onToolbarClick(v.getId());
        }
    };

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    /**
     * Uses getView(), so it can only run once onCreateView has returned the inflated layout.
     */
    private void initViews() {
        textList = getView().findViewById(R.id.text_list);
        getView().findViewById(R.id.text_add).setOnClickListener(clickListener);
        getView().findViewById(R.id.text_style).setOnClickListener(clickListener);
        editButton = getView().findViewById(R.id.text_edit);
        editButton.setOnClickListener(clickListener);
        deleteButton = getView().findViewById(R.id.text_copy);
        deleteButton.setOnClickListener(clickListener);
        presenter = new TextTimelinePresenter(this);
        // The edit and delete buttons start dimmed. This only changes their alpha, so clicks on
        // them still reach the presenter.
        setTextActionsEnabled(false);
        // Registration comes last because every subscriber calls presenter, which must already
        // exist when the first event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setTextListVisibility(int visibility) {
        textList.setVisibility(visibility);
    }

    @Override
    public void addTextItem(View view) {
        textList.addView(view);
    }

    @Override
    public void removeTextItem(View view) {
        textList.removeView(view);
        // Hides the row once its last item is removed. addTextItem does not show the row again;
        // that is left to setTextListVisibility.
        if (textList.getChildCount() == 0) {
            textList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextActionsEnabled(boolean enabled) {
        editButton.setAlpha(enabled ? 1f : 0.4f);
        deleteButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Each subscriber is chosen by the event's holder class and runs on the main thread, so the
     * presenter may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextAddEvent(TextTransferHolder holder) {
        presenter.onTextAdded(holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextRemoveEvent(StringHolder holder) {
        presenter.onTextRemoved(holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSelectEvent(LabeledTimingHolder holder) {
        presenter.onTextSelected(holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerChangeEvent(TextStickerHolder holder) {
        presenter.onStickerChanged(holder);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so no later event reaches a presenter whose views
        // are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getMenuId() {
        return R.drawable.menu_text;
    }
}
