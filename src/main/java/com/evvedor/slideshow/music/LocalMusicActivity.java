/*
 * Lists music from the device for a chosen category, on top of MusicActivity's shared list and
 * player. After the base setup it adds a header with a back button and the category name. A
 * LocalMusicPresenter then loads local music and drives the screen through showLoading, showEmpty
 * and showLocalMusic. Each of those makes exactly one of the list, empty, loading and error views
 * visible. Back button clicks pass their id to the presenter.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.LocalMusic;
import com.evvedor.slideshow.music.bean.MusicCategory;

import java.util.List;

import app.music.view.LocalMusicView;
import music.presenter.LocalMusicPresenter;
import tracking.ClickTracker;

public class LocalMusicActivity extends MusicActivity implements LocalMusicView {

    private TextView titleView;
    private ImageView backButton;
    private LocalMusicPresenter localMusicPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base class has set the content view and read the category from the
        // intent, which initViews and getCategory rely on.
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        localMusicPresenter = new LocalMusicPresenter(this);
        localMusicPresenter.loadLocalMusic();
    }

    private void initViews() {
        View header = getLayoutInflater().inflate(2131558719, headerContainer, true);
        backButton = header.findViewById(2131361999);
        backButton.setOnClickListener(clickListener);

        titleView = header.findViewById(R.id.title_view);
        if (getCategory() != null) titleView.setText(getCategory().getName());
    }

    @Override
    public Activity getActivity() {
        return LocalMusicActivity.this;
    }

    /**
     * Launches from an activity for a result, with the category as the "MUSIC_CATEGORY" extra.
     */
    public static void start(Activity context, MusicCategory category, int requestCode) {
        Intent intent = new Intent(context, LocalMusicActivity.class);
        intent.putExtra("MUSIC_CATEGORY", category);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * The result is delivered to the fragment's onActivityResult rather than only to its host
     * activity. It carries the same "MUSIC_CATEGORY" extra as start.
     */
    public static void startFromFragment(Fragment fragment, MusicCategory category, int requestCode) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, LocalMusicActivity.class);
        intent.putExtra("MUSIC_CATEGORY", category);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        // Closes the screen without setting a result.
        finish();
    }


    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showLocalMusic(List<LocalMusic> localMusicList) {
        adapter.setItems(localMusicList);

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Only the back button is registered with this listener. The click is logged, then its id is
     * handed to the presenter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            localMusicPresenter.onClick(view.getId());
        }
    };
}
