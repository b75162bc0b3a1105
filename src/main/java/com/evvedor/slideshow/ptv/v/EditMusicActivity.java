/*
 * Screen for adding music to a video, acting as the view of an AddMusicPresenter. Clicks on
 * buttons and tabs forward view ids and tab indices to the presenter. The presenter calls back
 * through the AddMusicView methods to show loading, play state, progress and tabs. onCreate
 * registers with the event bus, reads the "VIDEO" extra and the tab resources, builds the layout
 * with tab 1 selected, and only then hands the intent to presenter.init. On resume, a missing
 * video file posts a FileNotFoundEvent, the type onVideoFileNotFoundEvent listens for, which
 * finishes the activity.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.ptv.player.AddMusicPresenter;
import com.evvedor.slideshow.preview.view.PlayView;
import com.evvedor.slideshow.video.bean.Video;

import java.io.File;

import app.events.EventBusHelper;
import app.util2.ToastUtils2;

import org.greenrobot.eventbus.Subscribe;

import tracking.ClickTracker;

import events.FileNotFoundEvent;

import org.greenrobot.eventbus.ThreadMode;

import contract.Navigator;
import contract.AddMusicView;

public class EditMusicActivity extends BaseActivity implements Navigator, AddMusicView {


    private String[] titles;
    /**
     * Icon arrays indexed by tab position, parallel to titles.
     */
    private TypedArray activeIcons;
    private TypedArray inactiveIcons;
    private int currentTab;
    private RelativeLayout playContainer;
    private ImageView playButton;
    private ProgressBar progressBar;
    private PlayView playView;
    private Video video;
    private AddMusicPresenter presenter;

    /**
     * Must run before initViews, because selectTab reads titles and both icon arrays.
     */
    private void initData() {
        video = getIntent().getParcelableExtra("VIDEO");
        titles = getResources().getStringArray(R.array.music_editor_tab_names);
        activeIcons = getResources().obtainTypedArray(R.array.music_editor_tab_icons_active);
        inactiveIcons = getResources().obtainTypedArray(R.array.music_editor_tab_icons_inactive);
        presenter = new AddMusicPresenter(this, this);
    }

    private void initViews() {
        setContentView(R.layout.activity_edit_music);
        findViewById(R.id.ok_iv).setOnClickListener(tabClickListener);
        findViewById(R.id.cancel_iv).setOnClickListener(tabClickListener);
        playContainer = findViewById(R.id.control_panel_container);
        playContainer.setOnClickListener(tabClickListener);
        playView = findViewById(R.id.video_preview_container);
        playButton = findViewById(R.id.playControl);
        progressBar = findViewById(R.id.progress);
        // Opens on tab 1, which also shows the single_cut toast.
        this.selectTab(1);
    }

    /**
     * Debounce flag for tab clicks: once a tab is clicked, further tab clicks are ignored for 500
     * ms.
     */
    private boolean tabClickLocked;
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track(v);
            presenter.onClick(v.getId());
        }
    };

    /**
     * The j-th child of control_bottom_container must be a LinearLayout holding an ImageView at
     * index 0 and a TextView at index 1. It must have at least titles.length children. Listeners
     * are reinstalled on every call. The selected tab gets its active icon and pink text; the
     * others get inactive icons and white text.
     */
    private void selectTab(final int position) {
        LinearLayout mTabWrapper = findViewById(R.id.control_bottom_container);

        for (int j = 0; j < titles.length; j++) {
            LinearLayout parentView = (LinearLayout) mTabWrapper.getChildAt(j);
            final int index = j;
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);
                    if (tabClickLocked) return;
                    tabClickLocked = true;
                    presenter.onTabSelected(index);
                    // new Handler() binds to the looper of the calling thread, which here is the
                    // UI thread that runs click listeners.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabClickLocked = false;
                        }
                    }, 500);
                }
            });
            ImageView tabImageView = (ImageView) parentView.getChildAt(0);
            TextView contentView = (TextView) parentView.getChildAt(1);
            contentView.setText(titles[j]);
            contentView.setTextColor(Color.WHITE);
            if (j == position) {
                tabImageView.setImageDrawable(activeIcons.getDrawable(j));
                contentView.setTextColor(Color.parseColor("#F43260"));
            } else {
                tabImageView.setImageDrawable(inactiveIcons.getDrawable(j));
            }
        }
        // Selecting tab 1 shows single_cut. Leaving tab 1 for another tab shows add_sing_tips, for
        // example currentTab 1 to position 0. Any other change shows nothing.
        if (position == 1) {
            ToastUtils2.showToast(this.getString(R.string.single_cut));
        } else {
            if (currentTab == 1 && position != 1) {
                ToastUtils2.showToast(this.getString(R.string.add_sing_tips));
            }
        }
        // Updated only after the toast check, so the check compares against the previous tab.
        currentTab = position;
    }

    @Override
    public void showLoading() {
        showProgressDialog(true);
    }

    @Override
    public void showPlaying() {
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void hidePlayControl() {
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void showPaused() {
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public PlayView getPlayView() {
        return playView;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showTabs(int index) {
        findViewById(R.id.control_bottom_container).setVisibility(View.VISIBLE);
        this.selectTab(index);
    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter.
        if (resultCode != RESULT_OK) {
            return;
        }
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.registerIfAbsent(this);
        initData();
        initViews();
        presenter.init(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.getVideoChooser().pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null video, or a file that still exists, resumes the chooser. A missing file skips the
        // resume and posts the not-found event instead.
        if (this.video == null || (new File(this.video.getPath())).exists()) {
            presenter.getVideoChooser().onResume();
            return;
        }
        FileNotFoundEvent event = new FileNotFoundEvent();
        event.setVideoId(this.video.getVideoId());
        event.post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFileNotFoundEvent(FileNotFoundEvent event) {
        this.finish();
    }

    @Override
    public void updateProgress(int progress) {
        this.progressBar.setProgress(progress);
    }
}
