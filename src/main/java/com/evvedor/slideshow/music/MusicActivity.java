/*
 * Shared base for the music list screens. onCreate sets the content view and registers on the
 * default EventBus. It wires a ListView to a MusicAdapter and looks up the header container and
 * the empty, loading and error views that subclasses toggle. A MusicPlayerPresenter then reads the
 * category from the launching intent. Row taps and the adapter's play, stop and download actions
 * go to that presenter, which calls onMusicSelected when a track is chosen. That method records
 * the choice in shared edit state and finishes with the music as the result.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import analytics.MusicVideoEvents;
import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.vip.VipEvent;

import config.VideoConfig;
import app.music.view.MusicPreviewView;
import org.greenrobot.eventbus.Subscribe;
import data.EditDataHolder;
import adapters.MusicAdapter;

import music.presenter.MusicPlayerPresenter;
import tracking.ClickTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must call super.onCreate before using headerContainer, the adapter or getCategory(),
 * since all of these stay null until init runs.
 */
public abstract class MusicActivity extends BaseActivity implements MusicPreviewView {

    private MusicPlayerPresenter presenter;
    protected MusicAdapter adapter;
    protected ListView listView;
    protected LinearLayout errorView;
    protected LinearLayout emptyView;
    protected LinearLayout loadingView;
    protected LinearLayout headerContainer;

    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new MusicPlayerPresenter(this);
        presenter.readCategory(getIntent());
    }

    private void initViews() {
        setContentView(2131558463);
        // This registration is undone at the start of onDestroy, so VipEvent posts reach the
        // activity only between creation and destruction.
        EventBus.getDefault().register(this);

        headerContainer = findViewById(2131362978);
        listView = findViewById(2131362633);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new MusicAdapter(this);
        adapter.setMusicActionListener(musicActionListener);
        listView.setAdapter(adapter);

        emptyView = findViewById(2131362551);
        loadingView = findViewById(2131362193);
        errorView = findViewById(2131362200);
    }

    public MusicCategory getCategory() {
        return presenter.getCategory();
    }


    public void cancelCurrentDownload() {
        presenter.cancelCurrentDownload();
    }


    public void stopCurrentPlayback() {
        presenter.stopCurrentPlayback();
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void clearAdapter() {
        adapter.clear();
    }

    /**
     * Protected so subclasses can select a track without a row tap. It follows the same presenter
     * path as a tap.
     */
    protected void selectMusic(Music music) {
        presenter.onItemClick(music);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClickTracker.trackItemClick(parent, view, position, id);
            Music music = adapter.getItem(position);
            selectMusic(music);
        }
    };

    private MusicAdapter.MusicActionListener musicActionListener = new MusicAdapter.MusicActionListener() {
        @Override
        public void onStopRequested(Music music) {
            presenter.stopPlayback(music);
        }

        @Override
        public void onDownloadRequested(Music music) {
            presenter.cancelDownload(music);
        }

        @Override
        public void onPlayRequested(Music music) {
            presenter.onPlayClick(music);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        presenter.release();
        // Runs after the presenter is released, and clears Glide's memory cache for the whole
        // application context, not just this screen's images.
        com.bumptech.glide.Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        event.getValue();
    }

    @Override
    public void onMusicSelected(Music music) {
        // The branch is chosen by the runtime class. For example, an ITunesMusicActivity records
        // source "library" with crop mode "category", while a LocalMusicActivity records "local"
        // for both.
        LogUtils.i(getActivity().getClass().getSimpleName() + "    getSimpleName");
        // remembers where the chosen music came from
        if(getActivity() instanceof ITunesMusicActivity) {
            EditDataHolder.selectedMusic = music;
            VideoConfig.getInstance().setCropMode("category");
            EditDataHolder.musicSource = "library";
            MusicVideoEvents.selectMusic("library");
        }else if(getActivity() instanceof LocalMusicActivity) {
            VideoConfig.getInstance().setCropMode("local");
            EditDataHolder.musicSource = "local";
            EditDataHolder.selectedMusic = music;
            MusicVideoEvents.selectMusic(EditDataHolder.musicSource);
        }else if(getActivity() instanceof SearchMusicActivity) {
            // This branch sets selectedMusic and crop mode "search", but leaves musicSource as it
            // was and sends no selection event.
            EditDataHolder.selectedMusic = music;
            LogUtils.i("SearchMusicV2Activity   "+EditDataHolder.selectedMusic);
            VideoConfig.getInstance().setCropMode("search");
        }
        // Every branch, and any other subclass, still returns RESULT_OK with the music under
        // "SELECTED_MUSIC" and then finishes.
        Intent intent = new Intent();
        intent.putExtra("SELECTED_MUSIC", music);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public Activity getActivity() {
        return MusicActivity.this;
    }
}
