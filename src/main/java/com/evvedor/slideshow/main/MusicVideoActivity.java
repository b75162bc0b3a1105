/*
 * Lists music videos in a three-column grid and closes itself once a music video has been saved.
 * onCreate registers for EventBus, binds the grid, then starts VideoLoader, which reports back
 * through showLoading, showVideos and onLoadFailed. For users who are not VIP, each onStart
 * installs a listener on the shared rewarded-ad manager and preloads the TEMPLATE_LIST_CLICK
 * rewarded ad, and onDestroy removes that listener. The adapter is told when a rewarded ad closes.
 */
package com.evvedor.slideshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.video.bean.Video;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.AppPrefs;

import videolist.VideoListView;

import loader.VideoLoader;

import app.net.interceptor.VideoAdapter;

import events.MusicVideoSaveEvent;

import app.events.EventBusHelper;

import tracking.ClickTracker;

public class MusicVideoActivity extends BaseFragmentActivity implements View.OnClickListener, VideoListView {


    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private VideoLoader videoLoader;

    /**
     * The listener is installed on the AdCenterManager singleton, replacing any other. Of its
     * callbacks, only the close event does anything, passing the close on to the adapter.
     */
    private void loadRewardAd() {
        if (AppPrefs.getInstance().isVip()) {
            return;
        }
        AdCenterManager.getInstance().setRewardedListener(new AdCenterManager.RewardedListener() {
            @Override
            public void onRewardedLoaded(AdEntity ad) {

            }

            @Override
            public void onRewardedFailed(int errCode) {

            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedDismissed() {

            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedClosed() {
                if (adapter != null) {
                    adapter.onRewardedAdClosed();
                }
            }
        });
        // Fills and loads only when no ad is cached for this place type, so repeated onStart calls
        // do not request the same ad again.
        if (!(AdCenterManager.getInstance().isRewardedCached(AdRewardedType.TEMPLATE_LIST_CLICK.getType()))) {
            AdCenterManager.getInstance().fillRewardedList(AdRewardedType.TEMPLATE_LIST_CLICK.getType());
            AdCenterManager.getInstance().loadRewardedAdPosition(AdRewardedType.TEMPLATE_LIST_CLICK.getType());
        }

    }

    private void initData() {
        videoLoader = new VideoLoader(this);
        videoLoader.load();
        adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // Registration comes before the layout, so a save event posted during setup still closes
        // the screen.
        EventBusHelper.register(this);
        setContentView(R.layout.activity_music_video);
        findViewById(R.id.back).setOnClickListener(this);
        recyclerView = findViewById(R.id.video_list);
        // Three columns per row, so, for example, seven videos fill three rows, with one video on
        // the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Setting the list makes the grid visible and hides the progress bar that showLoading
     * displayed.
     */
    @Override
    public void showVideos(List<Video> videoList) {
        adapter.setVideos(videoList);
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public Activity getActivity() {
        return MusicVideoActivity.this;
    }

    /**
     * Clears the singleton's listener before super, so the ad manager no longer holds this
     * activity's adapter after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        AdCenterManager.getInstance().setRewardedListener(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicVideoSaveEvent(MusicVideoSaveEvent event) {
        // Any music-video save event ends this screen, whatever video was saved.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadRewardAd();
    }
}
