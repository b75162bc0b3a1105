/*
 * Hosts the photo picker screen: a tab strip with one pager page per album, a fragment for the
 * current selection, a selected-count label and an optional native ad. The public start methods
 * clear PhotoSelectionManager before launching, and all of them except startWithTemplate also
 * reset EditorSession's index to 0; each passes the caller's type as "INTENT_KEY_FROM_TYPE".
 * onCreate builds the views, then AlbumListPresenter, which loads albums and calls back through
 * the AlbumView methods. EventBus events finish the screen, reload albums or refresh the count
 * after a selection change. onDestroy unregisters from EventBus and clears the ad listeners and
 * native layout set up in init.
 */
package com.evvedor.slideshow.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import analytics.PhotoEvents;

import app.ad.AdInitializer;
import app.events.EventBusHelper;
import app.photo.model.ClearCommand;
import app.photo.model.PauseCommand;
import app.photo.model.ResetCommand;
import app.photo.source.AlbumListPresenter;
import app.util2.AppPrefs;
import app.util2.EditorSession;
import app.util2.PermissionHelper;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.base.activity.BaseFragmentActivity;
import com.evvedor.slideshow.photo.bean.Album;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.view.SmartTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import config.AppConfig;
import config.VideoConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.picker.view.AlbumView;

import selection.PhotoSelectionManager;

import tracking.ClickTracker;

import ui.gallery.AlbumPagerAdapter;

public class PhotoActivity extends BaseFragmentActivity implements AlbumView {
    private AlbumPagerAdapter pagerAdapter;
    private AlbumListPresenter presenter;

    private ImageView backButton;
    private RelativeLayout toolbar;

    private TextView countText;

    private SmartTabLayout tabLayout;
    private SmartTabViewPager viewPager;
    private FrameLayout fragmentContainer;

    /**
     * Initial tab name, logged by PhotoEvents.enterTab at the end of initViews before any tab is
     * tapped.
     */
    private String albumName = "Recent";
    private String albumId = "";
    private int fromType;

    private LinearLayout adContainer;

    /**
     * The back button and the toolbar share this listener; the presenter acts on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            presenter.onOptionClick(view.getId());
        }
    };
    /**
     * The presenter builds the tab view for each pager position.
     */
    private SmartTabLayout.TabProvider tabViewCreator = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            return presenter.getView(container, position, adapter);
        }
    };

    /**
     * The entity travels as an intent extra, so its class must be Serializable or Parcelable for
     * this putExtra overload to compile.
     */
    public static void startWithTemplate(Context context, String localPath, String musicPath, TemplateApiEntity entity, int from) {
        PhotoSelectionManager.getInstance().clear();
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("INTENT_KEY_SVGA_LOCALPATH", localPath);
        intent.putExtra("INTENT_KEY_TEMPLATE_ENTITY", entity);
        intent.putExtra("INTENT_KEY_SVGA_MUSIC_LOCALPATH", musicPath);
        intent.putExtra("INTENT_KEY_FROM_TYPE", from);
        context.startActivity(intent);
        PhotoEvents.pickPhotoPage("template");
    }


    /**
     * initViews must run first because it calls setContentView, and both initAd and the
     * presenter's callbacks work on views found after that.
     */
    private void init() {
        initViews();
        initPresenter();
        initAd();
    }

    private void initAd() {
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        // VIP users get no ad request, and the container keeps the visibility the layout gives it.
        if (AppConfig.vipStatus.equals("yes")) {
            return;
        }
        // A native ad is requested only when AdInitializer reports it is due; the container is
        // shown when the layout loads and hidden when it fails.
        if (AdInitializer.isPickPhotoNativeAdDue()) {
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.PHOTO_SELECT_RECENT.getType(), adContainer,
                    new AdCenterManager.NativeLayoutListener() {
                        @Override
                        public void onNativeLayoutLoaded(LinearLayout linearLayout) {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNativeLayoutFailed(LinearLayout linearLayout) {
                            adContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void initPresenter() {
        EventBusHelper.register(this);
        // The presenter is built from the launch intent; loading starts, then albums are
        // requested, and the rewarded ad is prepared last.
        presenter = new AlbumListPresenter(this, getIntent());
        presenter.startLoading();
        presenter.loadAlbums();
        loadAd();
    }

    private void loadAd() {
        // When this preference is off, no rewarded listener is set and nothing is preloaded.
        if (!AppPrefs.getInstance().isShowInterstitialPickPhotoPageClickNext()) {
            return;
        }
        AdCenterManager.getInstance().setRewardedSptwoListener(new AdCenterManager.RewardedSptwoListener() {
            @Override
            public void onRewardedLoaded(AdEntity adEntity) {
                // Only a rewarded load with a non-empty placement is acted on, and that string
                // becomes the presenter's output path; the other callbacks do nothing.
                if (!TextUtils.isEmpty(adEntity.getPlacement())) {
                    presenter.setOutputPath(adEntity.getPlacement());
                }
            }

            @Override
            public void onRewardedShown() {
            }

            @Override
            public void onRewardedClosed() {
            }

            @Override
            public void onRewardedDismissed() {
            }

            @Override
            public void onRewardedClicked() {
            }

            @Override
            public void onRewardedFailed(int errorCode) {
            }
        });
        // The ad list is filled and loaded only when nothing is cached for this type, so reopening
        // the screen does not request a second ad of the same type.
        if (!AdCenterManager.getInstance().isRewardedSptwoCached(AdRewardedType.VIDEO_MAKE_SECOND.getType())) {
            AdCenterManager.getInstance().fillRewardedSptwoList(AdRewardedType.VIDEO_MAKE_SECOND.getType());
            AdCenterManager.getInstance().loadRewardedSptwoAdPosition(AdRewardedType.VIDEO_MAKE_SECOND.getType());
        }
    }

    private void initViews() {
        // The from type is read before the layout is built, because the selected-photos fragment
        // added below is created with it.
        fromType = getIntent().getIntExtra("INTENT_KEY_FROM_TYPE", 0);
        setContentView(R.layout.activity_albums);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        toolbar.setOnClickListener(clickListener);
        countText = (TextView) findViewById(R.id.thumb_text);
        // Filled in right after lookup, so the label shows the current count before the presenter
        // reports anything.
        updateCountText();
        tabLayout = (SmartTabLayout) findViewById(R.id.pager_tab_strip);
        tabLayout.setCustomTabView(tabViewCreator);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themes_color));

        viewPager = (SmartTabViewPager) findViewById(R.id.pager);
        // Keeps up to 20 pages on each side of the current one alive, so album pages near the
        // current tab are not destroyed while swiping.
        viewPager.setOffscreenPageLimit(20);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        addFragment(R.id.fragment_container, PhotoSelectedFragment.newInstance(fromType), "PHOTO_SELECTED");
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Stores the tapped album's name in both albumName and albumId and logs an enter
                // event and a click event for it.
                Album album = pagerAdapter.getAlbum(position);
                albumName = album.getName();
                PhotoEvents.enterTab(albumName);
                albumId = album.getName();
                PhotoEvents.clickTab(albumId);
            }
        });
        AdCenterManager.getInstance().setApplovinActivity(this);
        PhotoEvents.enterTab(albumName);
    }

    private void updateCountText() {
        // At index 0 only the selected count is formatted into "photos". Otherwise "photos_select"
        // gets both values, e.g. 5 selected at index 2 formats 5 and 2.
        if (EditorSession.getInstance().getIndex() == 0) {
            countText.setText(String.format(getString(R.string.photos), PhotoSelectionManager.getInstance().getSelectedCount()));
        } else {
            countText.setText(String.format(getString(R.string.photos_select), PhotoSelectionManager.getInstance().getSelectedCount(), EditorSession.getInstance().getIndex()));
        }
    }


    /**
     * Does not clear the selection itself; both public callers clear it before calling this.
     */
    private static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("INTENT_KEY_FROM_TYPE", type);
        context.startActivity(intent);
    }

    public static void startFromSelection(Activity activity) {
        EditorSession.getInstance().setIndex(0);
        PhotoSelectionManager.getInstance().clear();
        Intent intent = new Intent(activity, PhotoActivity.class);
        // Always launched with from type 3.
        intent.putExtra("INTENT_KEY_FROM_TYPE", 3);
        activity.startActivity(intent);
    }

    public static void startPhotos(Context context, int from) {
        EditorSession.getInstance().setIndex(0);
        PhotoSelectionManager.getInstance().clear();
        startWithType(context, from);
        PhotoEvents.pickPhotoPage("photos");
    }

    public static void startPhotoVideo(Context context, int from) {
        EditorSession.getInstance().setIndex(0);
        PhotoSelectionManager.getInstance().clear();
        startWithType(context, from);
        PhotoEvents.pickPhotoPage("photovideo");
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showSelectedCount() {
        // Made visible again because onRetry hides the label, then the text is refreshed.
        countText.setVisibility(View.VISIBLE);
        updateCountText();
    }

    @Override
    public void hideAlbums() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        // Hides the selection container and the count label, and switches the pager adapter to the
        // presenter's from type.
        fragmentContainer.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        pagerAdapter.setMode(presenter.getFromType());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Undoes what init set up: the EventBus registration, the activity reference held by
        // AdCenterManager, the rewarded listener from loadAd and the recent-photos native layout,
        // then frees Glide's memory cache.
        super.onDestroy();
        EventBusHelper.unregister(this);
        AdCenterManager.getInstance().setApplovinActivity(null);
        AdCenterManager.getInstance().setRewardedSptwoListener(null);
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.PHOTO_SELECT_RECENT.getType());
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoFinishEvent(ClearCommand event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoLoadEvent(ResetCommand event) {
        presenter.loadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelectedEvent(PauseCommand event) {
        // The maximum duration is set to the number of selected photos on every selection event,
        // e.g. 4 selected gives setMaxDuration(4), and then the label is refreshed.
        VideoConfig.getInstance().setMaxDuration(PhotoSelectionManager.getInstance().getSelectedCount());
        updateCountText();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to PermissionHelper without calling super.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Glide's memory cache is cleared each time the activity stops, not only when it is
        // destroyed.
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        // Albums reach the adapter before setViewPager, so the strip builds its tabs through
        // tabViewCreator from the new pages.
        pagerAdapter.setAlbums(albumList);
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
