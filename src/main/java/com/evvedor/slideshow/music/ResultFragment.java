/*
 * Base for one tab of music search results. When its view is created, it finds the list, empty and
 * progress views and builds a ResultRecyclerAdapter keyed by getTitle(). It then creates a
 * MusicSearchPresenter that searches the current query, and registers on EventBus. The presenter
 * reports through showLoading, showEmpty and showDataList, and SearchEvent posts forward new
 * queries to it. Download events update the adapter, and a finished download of an unselected
 * track ends the host activity with that music. Subclasses supply the title, title resource, empty
 * message and query.
 */
package com.evvedor.slideshow.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.music.adapter.ResultRecyclerAdapter;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.util.Data;

import org.greenrobot.eventbus.Subscribe;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import app.events.EventBusHelper;
import app.music.view.DataView;
import musicitem.MusicHolder;
import musicitem.SelectableMusic;
import music.presenter.MusicSearchPresenter;
import search.SearchEvent;

import org.greenrobot.eventbus.ThreadMode;

public abstract class ResultFragment extends BaseFragment implements DataView {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private CircularProgressBar progressBar;
    private ResultRecyclerAdapter adapter;
    private MusicSearchPresenter presenter;


    private void initialize() {
        initViews();
        initPresenter();
        // onViewCreated can run again for the same instance after its view is rebuilt, and
        // registration goes through registerIfAbsent each time.
        EventBusHelper.registerIfAbsent(this);
    }

    private void initPresenter() {
        // Because initialize runs on every onViewCreated, a rebuilt view cancels the old
        // presenter's search before a new presenter replaces it.
        if (presenter != null) {
            presenter.cancelSearch();
        }
        presenter = new MusicSearchPresenter(this);
        presenter.searchCurrentQuery();
    }

    private void initViews() {
        recyclerView = getView().findViewById(2131362763);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultRecyclerAdapter(getActivity());
        adapter.setKeyword(getTitle());
        recyclerView.setAdapter(adapter);

        emptyView = getView().findViewById(2131362193);
        emptyText = getView().findViewById(2131363041);
        progressBar = getView().findViewById(2131362554);
    }

    @Override
    public void showEmpty() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so switching states does not
        // reflow the layout.
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(getEmptyMessage());
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558585, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending search is cancelled when the fragment is destroyed or a new presenter
        // replaces it, not when its view is destroyed.
        presenter.cancelSearch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.removeSticky(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailureEvent(MusicHolder event) {
        adapter.resetDownloading(event.music);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadSuccessEvent(SelectableMusic event) {
        adapter.refreshPlayState();
        // An event with null music, or one already marked selected, only refreshes play state.
        // Otherwise the music is returned and the app manager is stopped.
        if (event.getMusic() != null && !event.isSelected()) {
            returnMusic(event.getMusic());
            SlideshowApplication.getAppManager().stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. onViewCreated precedes onResume, so the adapter already exists
        // here.
        adapter.cancelDownloads();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        presenter.onQueryChanged(event.getQuery());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }


    public void refreshPlayState() {
        // This may be called before the view exists, while adapter is still null; it then does
        // nothing.
        if (adapter != null) {
            adapter.refreshPlayState();
        }
    }

    @Override
    public void showDataList(List<Data> items) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        adapter.setItems(items);
    }

    public abstract String getEmptyMessage();

    public abstract int getTitleResId();

    /**
     * The host activity must be a SearchMusicV2Activity, or this cast throws ClassCastException.
     */
    public void returnMusic(Music music) {
        ((SearchMusicV2Activity) getActivity()).finishWithMusic(music);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
