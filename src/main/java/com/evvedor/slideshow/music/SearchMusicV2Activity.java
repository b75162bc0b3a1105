/*
 * A screen where the user searches for music and picks a track. The user types in a search box. On
 * the search key or button, the text is posted as a SearchEvent2, which the hosted SearchFragment
 * receives and passes to its presenter. Users without VIP status also see a native ad, and a
 * rewarded ad is preloaded and then shown on each search. Playback listeners are registered only
 * between onResume and onPause, and every queue or state change makes the fragment refresh its
 * pages' play states. finishWithMusic returns the chosen track to the caller as an activity
 * result.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.vip.VipEvent;
import com.vt.lib.adcenter.AdCenterManager;

import media.MediaArtwork;
import config.AppConfig;
import data.EditDataHolder;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import tracking.ClickTracker;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import events.SearchEvent2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ScreenUtils;
import app.util2.PermissionHelper;

/**
 * 选择音乐
 * <p>
 * Package: com.evvedor.slideshow.music
 */
public class SearchMusicV2Activity extends BaseActivity implements PlaylistListener<MediaArtwork>, ProgressListener, View.OnClickListener {

    private EditText searchInput;
    private SearchFragment searchFragment;
    private LinearLayout adContainer;


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the IME search action starts a search. Returning false leaves the event
            // unconsumed, so the editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
            }
            return false;
        }
    };
	private void loadRewardedAd() {
		// Fills and loads the rewarded ad only when none of this type is cached, so repeated calls
		// don't request another one.
		if (!AdCenterManager.getInstance().isRewardedSolidCached(AdRewardedType.MUSIC_SEARCH_RESULT.getType())) {
			AdCenterManager.getInstance().fillRewardedSolidList(AdRewardedType.MUSIC_SEARCH_RESULT.getType());
			AdCenterManager.getInstance().loadRewardedSolidAdPosition(AdRewardedType.MUSIC_SEARCH_RESULT.getType());
		}
	}

	private static void showRewardedAd() {
		AdCenterManager.getInstance().showRewardedSolidAdWithPlacementAndType(AdRewardedType.MUSIC_SEARCH_RESULT.getType(), AdPlacementType.SEARCH_MUSIC_RESULTS.getType(), null);
	}


    private void performSearch() {
		// The rewarded ad is triggered first. The query is posted even when the text is empty.
		showRewardedAdIfAllowed();
        SearchEvent2 searchEvent = new SearchEvent2();
        searchEvent.setQuery(searchInput.getText().toString());
        // SearchFragment gets this on the main thread through its onSearchEvent subscriber.
        searchEvent.post();

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void updateAdVisibility(String vip) { // no->yes 去广告
        // Exactly "yes" hides the ad. Any other value loads a native ad into the container and
        // shows it. A null value would throw here.
        if (vip.equals("yes")) {
            adContainer.setVisibility(View.GONE);
        } else {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_SEARCH.getType(), adContainer);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caller gets the outcome in onActivityResult under requestCode. That is RESULT_OK with
     * the "SELECTED_MUSIC" extra from finishWithMusic, or RESULT_CANCELED from onBackViewClick.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchMusicV2Activity.class);
        activity.startActivityForResult(intent, requestCode);
    }

	private void showRewardedAdIfAllowed() {
		// No rewarded ad when the activity is finishing or the user's VIP status is "yes".
		if (isFinishing()||AppConfig.vipStatus.equals("yes")) {
			return;
		}
		runOnUiThread(() -> showRewardedAd());
	}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_music_v2);
        // The fragment is added under a tag and kept in a field so playback callbacks can refresh
        // it.
        addFragment(R.id.fragment_container, searchFragment = SearchFragment.newInstance(), "MUSIC_SEARCH_FRAGMENT");
        if (!PermissionHelper.hasReadStoragePermission(this)) {
            PermissionHelper.requestReadStoragePermission(this);
        }
        findViewById(R.id.search_button).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_edit_text);
        searchInput.setOnEditorActionListener(editorActionListener);
        // The keyboard opens 300 ms after onCreate, through the input's handler, not synchronously
        // while the screen is being set up.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftInput(getApplicationContext(), searchInput);
            }
        }, 300);
        adContainer = (LinearLayout) findViewById(R.id.adLayout);
        // Only users whose VIP status is not "yes" get the native ad and the rewarded preload. For
        // VIP users the container keeps its layout visibility.
        if (!AppConfig.vipStatus.equals("yes")) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_SEARCH.getType(), adContainer);
            adContainer.setVisibility(View.VISIBLE);
			loadRewardedAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native ad placed for this screen's slot.
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.MUSIC_SEARCH.getType());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so playback callbacks reach this
        // screen only while it is in the foreground.
        SlideshowApplication.getAppManager().unregisterQueueListener(this);
        SlideshowApplication.getAppManager().unregisterStateListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SlideshowApplication.getAppManager().registerQueueListener(this);
        SlideshowApplication.getAppManager().registerStateListener(this);
        // Changes made while paused were not delivered, so the current playback state is replayed
        // once listeners are back.
        restorePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback through the app manager.
        SlideshowApplication.getAppManager().stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        String vip = vipEvent.getValue();
        // A VIP change that arrives while finishing is ignored, so no ad is loaded into a closing
        // screen.
        if (isFinishing()) {
            return;
        } else {
            updateAdVisibility(vip);
        }
    }


    public void refreshSearchFragment() {
        if (searchFragment != null) {
            searchFragment.refreshPlayStates();
        }
    }


    @Override
    public boolean onQueueChanged(MediaArtwork newQueue, boolean hasNext, boolean hasPrevious) {
        refreshSearchFragment();
        return true;
    }

    @Override
    public boolean onItemChanged(MediaProgress newItem) {
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        // Every state, listed or not, falls through to the same refresh.
        switch (playbackState) {
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
            case PLAYING:
                break;
            case PAUSED:
                break;
        }
        refreshSearchFragment();
        return true;
    }

    private void restorePlayback() {
        // Replays queue, then state, then current item, through the listener methods. A null queue
        // or item and the STOPPED state are skipped.
        PlaylistItemChange<MediaArtwork> queue = SlideshowApplication.getAppManager().getCurrentQueue();
        if (queue != null) {
            onQueueChanged(queue.getItem(), queue.hasNext(), queue.hasPrevious());
        }
        PlaybackState state = SlideshowApplication.getAppManager().getPlaybackState();
        if (state != PlaybackState.STOPPED) {
            onPlaybackStateChanged(state);
        }
        MediaProgress item = SlideshowApplication.getAppManager().getCurrentQueueItem();
        if (item != null) {
            onItemChanged(item);
        }
    }

    public void onBackViewClick(View v) {
        // Closing this way tells the caller nothing was chosen.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        // Clicks on other views are tracked but do nothing more.
        if (view.getId() == R.id.search_button) {
            performSearch();
        }
    }

    public void finishWithMusic(Music music) {
        // The track is kept in the shared EditDataHolder and also returned as the "SELECTED_MUSIC"
        // extra on the RESULT_OK intent.
        EditDataHolder.selectedMusic = music;
        Intent data = new Intent();
        data.putExtra("SELECTED_MUSIC", music);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
