/*
 * Shows a grid of music categories below two header views: an optional native ad container and a
 * view inflated from a second layout. onCreate registers with EventBus and builds the views. It
 * then creates a MusicCategoryPresenter from the launching intent and asks it to load categories.
 * The presenter answers through showCategories, showTitle, showEmptyView, close and
 * onMusicSelected. Clicks on the back, close and inflated views, category taps, and results from
 * started activities all go to the presenter. A chosen track ends the screen, returning it as the
 * RESULT_OK payload.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.music.view.HeaderGridView;
import com.evvedor.slideshow.vip.VipEvent;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.vt.lib.adcenter.AdCenterManager;

import java.util.List;

import app.music.view.CategoryListView;
import app.util.CollectionUtils;
import config.AppConfig;
import org.greenrobot.eventbus.Subscribe;
import adapters.MusicCategoryAdapter;
import music.presenter.MusicCategoryPresenter;
import tracking.ClickTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class MusicCategoryActivity extends BaseActivity implements CategoryListView {

    private TextView titleView;
    private ImageView closeButton;
    private ImageView backButton;
    private HeaderGridView gridView;
    private LinearLayout footerView;
    private MusicCategoryAdapter adapter;
    private ProgressWheel progressBar;
    private MusicCategoryPresenter presenter;
    private LinearLayout adContainer;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            presenter.onClick(view.getId());
        }
    };

    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new MusicCategoryPresenter(this, getIntent());
        presenter.loadCategories();
    }

    private void initViews() {
        EventBus.getDefault().register(this);
        setContentView(2131558464);
        backButton = findViewById(2131361999);
        backButton.setOnClickListener(clickListener);

        closeButton = findViewById(2131362840);
        closeButton.setOnClickListener(clickListener);

        // The close button is present but starts hidden, and nothing in this class shows it again.
        closeButton.setVisibility(View.GONE);

        titleView = findViewById(2131363068);

        gridView = findViewById(2131362630);

        adapter = new MusicCategoryAdapter(this);
        // Item taps reach itemClickListener through the adapter; the grid itself is given no item
        // listener.
        adapter.itemClickListener = itemClickListener;
        // native ad shown as the first grid header unless the user is VIP
        adContainer = new LinearLayout(getActivity());
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // vipStatus must be non-null here. Only a value of exactly "yes" skips the ad load.
        if(!AppConfig.vipStatus.equals("yes")){
            adContainer.setVisibility(View.VISIBLE);
            // Requested with the MUSIC_CATEGORY place type, the same one released in onDestroy.
            // adListener refreshes the grid when the layout arrives.
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.MUSIC_CATEGORY.getType(), adContainer, adListener);
        }else {
            adContainer.setVisibility(View.GONE);
        }
        // Added first, so the ad container is the topmost header, above the inflated view.
        gridView.addHeaderView(adContainer);

        View view = LayoutInflater.from(this).inflate(2131558814, null);
        footerView = view.findViewById(2131362534);
        footerView.setOnClickListener(clickListener);
        gridView.addHeaderView(view);

        gridView.setAdapter(adapter);
        progressBar = findViewById(2131362554);
    }


    /**
     * Passes neither extra. startFromFragment passes both "isShowLocalMusic" and
     * "isNeedCategoryAd", while startWithCategoryAd sets only the latter, to true.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MusicCategoryActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, boolean isShowLocalMusic, boolean isNeedCategoryAd) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, MusicCategoryActivity.class);
        intent.putExtra("isShowLocalMusic", isShowLocalMusic);
        intent.putExtra("isNeedCategoryAd", isNeedCategoryAd);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startWithCategoryAd(Activity context, int requestCode) {
        Intent intent = new Intent(context, MusicCategoryActivity.class);
        intent.putExtra("isNeedCategoryAd", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showCategories(List<MusicCategory> list) {
        // When CollectionUtils.isListEmpty reports the list empty, the adapter keeps its previous
        // items. The grid is still shown and the progress bar hidden.
        if (!CollectionUtils.isListEmpty(list)) {
            adapter.setItems(list);
        }
        gridView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void close() {
        finish();
    }


    @Override
    public Activity getActivity() {
        return MusicCategoryActivity.this;
    }


    @Override
    public void showTitle(boolean selectMusic) {
        // The presenter decides which of the two title strings applies.
        if (selectMusic) {
            titleView.setText(getResources().getString(2131886578));
        } else {
            titleView.setText(getResources().getString(2131886579));
        }
    }


    @Override
    public void showEmptyView() {
        // The empty state hides the grid and shows the progress bar in its place.
        gridView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClickTracker.trackItemClick(parent, view, position, id);
            MusicCategory category;
            // A negative position is clamped to 0. For example, -1 opens the first category
            // instead of reaching getItem with a negative index.
            if (position < 0) {
                position = 0;
            }
            category = adapter.getItem(position);
            presenter.openCategory(category);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, then releases the native layout for this ad place and
        // clears Glide's memory cache for the whole app.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.MUSIC_CATEGORY.getType());
        com.bumptech.glide.Glide.get(SlideshowApplication.getAppContext()).clearMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        // Only an exact "yes" hides the ad container, and any other value shows it again. Showing
        // it starts no ad load if none was requested at creation.
        if(event.getValue().equals("yes")) {
            adContainer.setVisibility(View.GONE);
        }else{
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMusicSelected(Music music) {
        // Uses the same result contract as MusicActivity: RESULT_OK with the music under
        // "SELECTED_MUSIC".
        Intent intent = new Intent();
        intent.putExtra("SELECTED_MUSIC", music);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    private AdCenterManager.NativeLayoutListener adListener = new AdCenterManager.NativeLayoutListener()
    {
        @Override
        public void onNativeLayoutLoaded(LinearLayout linearLayout){
            // A loaded ad only refreshes the grid adapter. Failures are ignored, and the container
            // keeps its visibility.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onNativeLayoutFailed(LinearLayout linearLayout){
        }
    };
}
