/*
 * Sets up a horizontal RecyclerView of transitions with a TransitionListAdapter, then creates
 * TransitionListPresenter with this fragment as its view. The presenter delivers the list through
 * showTransitions, which passes it to the adapter. Setup runs in onActivityCreated, after the
 * layout has been inflated.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.adapter.TransitionListAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.transition.Transition;

import slideshow.edit.callback.TransitionListView;

import java.util.List;

import app.slideshow.preview.TransitionListPresenter;

/**
 * Transition menu page: one horizontal row with "random" first and then every transition, filled
 * by TransitionListPresenter. Picking one applies it to the whole project through the adapter's
 * TransitionStateHolder.
 */
public class TransitionFragment extends MenuFragment implements TransitionListView {

    private RecyclerView recyclerView;
    private TransitionListAdapter adapter;
    private TransitionListPresenter presenter;

    private void initViews() {
        recyclerView = getView().findViewById(R.id.rc_transition);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter starts with no data; its rows come later, through setTransitions.
        adapter = new TransitionListAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTransitions(List<Transition> list) {
        // Replaces the adapter's data with the presenter's list; the fragment keeps no copy of its
        // own.
        adapter.setTransitions(list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must exist before the presenter is created, because onFirstShow
        // can call showTransitions at once.
        initViews();
        presenter = new TransitionListPresenter(this);
        presenter.onFirstShow(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transition, container, false);
    }

    @Override
    public int getMenuId() {
        return R.drawable.menu_transition;
    }
}
