/*
 * Shows the filters in a five-column grid that FilterPresenter fills through showFilters.
 * onActivityCreated builds the grid and adapter, creates the presenter only if the fragment has
 * none yet, and then calls loadOnDemand(true), so each view setup asks for data again. Visibility
 * hints from the pager are swallowed by an empty override and never reach the base class.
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

import app.edit.adapter.FilterAdapter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.filter.Filter;

import slideshow.edit.callback.FilterView;

import java.util.List;

import app.slideshow.preview.FilterPresenter;

public class FilterFragment extends MenuFragment implements FilterView {

    public RecyclerView recyclerView;
    private FilterAdapter adapter;
    private FilterPresenter presenter;

    private void initViews() {
        recyclerView = getView().findViewById(R.id.rc_filter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        adapter = new FilterAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public void showFilters(List<Filter> filters) {
        adapter.setFilters(filters);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        if (presenter == null) {
            presenter = new FilterPresenter(this);
        }
        // Runs after initViews, so the adapter that showFilters writes into already exists.
        presenter.loadOnDemand(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public int getMenuId() {
        return R.drawable.ic_edit_filter;
    }

    /**
     * The empty body means the base class never receives visibility changes for this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
