/*
 * Shows the emoticon picker: four category grids and a scrollable panel, of which the show methods
 * keep exactly one visible. Category tabs and emoticon buttons only forward their ids to
 * EmoticonPresenter, which answers through the EmoticonView methods that fill the adapters and
 * switch panels. Views, the presenter and the EventBus subscription are set up in
 * onActivityCreated and the subscription is dropped in onDestroyView. EventBus events for
 * activating or removing an emoticon reach the presenter on the main thread.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.adapter.EmoticonAdapter;

import app.events.EventBusHelper;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.Emoticon;

import slideshow.edit.callback.EmoticonView;

import holder.StringValueCarrier;
import holder.StringValueWrapper;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.slideshow.preview.EmoticonPresenter;

import org.greenrobot.eventbus.Subscribe;

import tracking.ClickTracker;

import app.util2.ScreenUtils;

/**
 * Implements EmoticonView so the presenter can fill the four adapters and switch between the
 * category grids and the panel.
 */
public class EmoticonFragment extends MenuFragment implements EmoticonView {
    private RecyclerView defaultRecycler;
    private RecyclerView animalRecycler;
    private RecyclerView fruitRecycler;
    private RecyclerView funnyRecycler;

    private EmoticonAdapter defaultAdapter;
    private EmoticonAdapter animalAdapter;
    private EmoticonAdapter fruitAdapter;
    private EmoticonAdapter funnyAdapter;

    private EmoticonPresenter presenter;

    /**
     * Checking a tab, whether by a user tap or by an open*Panel call, goes through checkListener
     * to the presenter.
     */
    private RadioGroup tabGroup;
    private ScrollView scrollView;
    private LinearLayout emoticonContainer;

    /**
     * Views must exist before the presenter is built, because the presenter gets this fragment as
     * its view.
     */
    private void setupViews() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        // Registration happens before the presenter is created, so events can arrive only after
        // onActivityCreated has run.
        EventBusHelper.register(this);
        presenter = new EmoticonPresenter(this);
    }

    private void initViews() {
        // The item width leaves 20 dp of spacing for 8 columns across the screen and splits the
        // rest over 7 items, using integer division. For example, a 1080 px screen where 20 dp is
        // 60 px gives (1080 - 480) / 7 = 85 px.
        int spacing = ScreenUtils.dp2px(20);
        int column = 8;
        int itemWidth = (ScreenUtils.getScreenWidth() - spacing * column) / (column - 1);

        defaultRecycler = getView().findViewById(R.id.rv_emoticon_default);
        // Every grid uses 7 spans, matching the 7 items in the width calculation.
        defaultRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        defaultAdapter = new EmoticonAdapter(getContext(), itemWidth);
        defaultRecycler.setAdapter(defaultAdapter);

        animalRecycler = getView().findViewById(R.id.rv_emoticon_animal);
        animalRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        animalAdapter = new EmoticonAdapter(getContext(), itemWidth);
        animalRecycler.setAdapter(animalAdapter);

        fruitRecycler = getView().findViewById(R.id.rv_emoticon_fruit);
        fruitRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        fruitAdapter = new EmoticonAdapter(getContext(), itemWidth);
        fruitRecycler.setAdapter(fruitAdapter);

        funnyRecycler = getView().findViewById(R.id.rv_emoticon_animation);
        funnyRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        funnyAdapter = new EmoticonAdapter(getContext(), itemWidth);
        funnyRecycler.setAdapter(funnyAdapter);

        scrollView = getView().findViewById(R.id.sv_panel);
        emoticonContainer = getView().findViewById(R.id.ly_emoticon_container);

        tabGroup = getView().findViewById(R.id.rg_tabs);
        tabGroup.setOnCheckedChangeListener(checkListener);

        // All eight buttons share clickListener, which passes only the view id to the presenter.
        getView().findViewById(R.id.btAppleEmoticon).setOnClickListener(clickListener);
        getView().findViewById(R.id.btBananaEmoticon).setOnClickListener(clickListener);
        getView().findViewById(R.id.btLove).setOnClickListener(clickListener);
        getView().findViewById(R.id.btSurpriseLove).setOnClickListener(clickListener);
        getView().findViewById(R.id.btTears).setOnClickListener(clickListener);
        getView().findViewById(R.id.btException).setOnClickListener(clickListener);
        getView().findViewById(R.id.btColdException).setOnClickListener(clickListener);
        getView().findViewById(R.id.btVomit).setOnClickListener(clickListener);

    }

    public static EmoticonFragment newInstance() {
        return new EmoticonFragment();
    }

    /**
     * Records the change for click tracking, then hands the checked id to the presenter. A cleared
     * group reports -1 here.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            ClickTracker.trackCheckedChanged(group, checkedId);
            presenter.onTabSelected(checkedId);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onMenuClick(v.getId());
        }
    };

    /**
     * Each of the four tab methods shows one grid and hides the other three and the scroll panel.
     */
    @Override
    public void showDefaultTab() {
        defaultRecycler.setVisibility(View.VISIBLE);
        animalRecycler.setVisibility(View.GONE);
        fruitRecycler.setVisibility(View.GONE);
        funnyRecycler.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showAnimalTab() {
        defaultRecycler.setVisibility(View.GONE);
        animalRecycler.setVisibility(View.VISIBLE);
        fruitRecycler.setVisibility(View.GONE);
        funnyRecycler.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showFruitTab() {
        defaultRecycler.setVisibility(View.GONE);
        animalRecycler.setVisibility(View.GONE);
        fruitRecycler.setVisibility(View.VISIBLE);
        funnyRecycler.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showFunnyTab() {
        defaultRecycler.setVisibility(View.GONE);
        animalRecycler.setVisibility(View.GONE);
        fruitRecycler.setVisibility(View.GONE);
        funnyRecycler.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Checks the radio button rather than switching views directly, so the change follows the same
     * listener path as a user tap.
     */
    @Override
    public void openFunnyPanel() {
        tabGroup.check(R.id.rb_emoticon_animation);
    }

    @Override
    public void setDefaultEmoticons(List<Emoticon> emoticons) {
        defaultAdapter.setEmoticons(emoticons);
    }

    @Override
    public void setFunnyEmoticons(List<Emoticon> emoticons) {
        funnyAdapter.setEmoticons(emoticons);
    }

    @Override
    public void setAnimalEmoticons(List<Emoticon> emoticons) {
        animalAdapter.setEmoticons(emoticons);
    }

    @Override
    public void setFruitEmoticons(List<Emoticon> emoticons) {
        fruitAdapter.setEmoticons(emoticons);
    }

    @Override
    public void openDefaultPanel() {
        tabGroup.check(R.id.rb_default);
    }

    @Override
    public void openAnimalPanel() {
        tabGroup.check(R.id.rb_emoticon_animal);
    }

    @Override
    public void openFruitPanel() {
        tabGroup.check(R.id.rb_emoticon_fruit);
    }

    /**
     * Switches to the scroll panel first, then removes the given view from the emoticon container.
     */
    @Override
    public void removeEmoticonView(View anchor) {
        showEmptyPanel();
        emoticonContainer.removeView(anchor);
    }

    /**
     * Only forwards visibility while the fragment is resumed. A fragment is resumed only after
     * onActivityCreated, so the presenter exists whenever this call reaches it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            presenter.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // The first visibility report is sent here because setUserVisibleHint is ignored before
        // the fragment is resumed.
        presenter.onVisibilityChanged(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoticon, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * An activated emoticon first switches the view to the scroll panel, then passes the event to
     * the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonActiveEvent(StringValueCarrier event) {
        showEmptyPanel();
        presenter.onSelectEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonRemoveEvent(StringValueWrapper event) {
        presenter.onRemoveEvent(event);
    }

    /**
     * Returns the drawable resource id this menu page exposes.
     */
    @Override
    public int getMenuId() {
        return R.drawable.ic_edit_emoticon;
    }

    /**
     * clearCheck fires checkListener with -1 when a tab was checked. All grids are then hidden and
     * only the scroll panel is shown.
     */
    public void showEmptyPanel() {
        tabGroup.clearCheck();
        defaultRecycler.setVisibility(View.GONE);
        animalRecycler.setVisibility(View.GONE);
        fruitRecycler.setVisibility(View.GONE);
        funnyRecycler.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }
}
