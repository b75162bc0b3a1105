/*
 * Runs the music category list: the constructor reads two flags from the launching Intent, sets
 * the title and starts ad loading, then loadCategories fetches categories and shows them with an
 * optional local-music entry on top. Opening a category or search starts another activity for a
 * result, and onActivityResult hands the chosen Music back to the view. onDestroy cancels any
 * category request still running.
 */
package music.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.music.ITunesMusicActivity;
import com.evvedor.slideshow.music.LocalMusicActivity;
import com.evvedor.slideshow.music.SearchMusicV2Activity;
import com.evvedor.slideshow.music.bean.LocalCategory;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.music.model.MusicCategoryModel;
import com.vt.lib.adcenter.AdCenterManager;

import api.ApiRequests;

import app.music.view.CategoryListView;

import app.util2.AppPrefs;

import analytics.MusicEvents;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryPresenter {

    private CategoryListView view;
    private MusicCategoryModel categoryModel;

    /**
     * Both flags are overwritten from Intent extras in the constructor; these values are also the
     * defaults used there when an extra is absent.
     */
    private boolean showLocalMusic = true;
    private boolean needCategoryAd = false;

    public MusicCategoryPresenter(CategoryListView view, Intent intent) {
        this.view = view;
        categoryModel = new MusicCategoryModel();
        showLocalMusic = intent.getBooleanExtra("isShowLocalMusic", true);
        needCategoryAd = intent.getBooleanExtra("isNeedCategoryAd", false);
        view.showTitle(showLocalMusic);
        // The two native placements are requested here only when AppPrefs reports the pro version.
        if (AppPrefs.getInstance().isProVersion()) {
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_CATEGORYDETAIL_1.getType(), null);
            AdCenterManager.getInstance().loadNativeAd(AdPlaceType.MUSIC_CATEGORYDETAIL_11.getType(), null);
        }

        if (needCategoryAd) {
            preloadCategoryAd();
        }
    }

    private void preloadCategoryAd() {
        // Nothing is loaded when a rewarded ad is already cached for this type.
        if (!AdCenterManager.getInstance().isRewardedSponeCached(AdRewardedType.CLICK_LIBRARY.getType())) {
            AdCenterManager.getInstance().fillRewardedSponeList(AdRewardedType.CLICK_LIBRARY.getType());
            AdCenterManager.getInstance().loadRewardedSponeAdPosition(AdRewardedType.CLICK_LIBRARY.getType());
        }
    }

    private void onBackPressed() {
        view.close();
    }

    private void showCategories(List<MusicCategory> categoryList) {
        List<MusicCategory> categories = new ArrayList<>();
        // The LocalCategory entry is prepended when showLocalMusic is set, so the list keeps that
        // entry even when the fetched list is empty.
        if (showLocalMusic) {
            categories.add(new LocalCategory());
        }
        categories.addAll(categoryList);
        view.showCategories(categories);
    }

    private void openSearch() {
        // Request code 10002 marks results coming from search in onActivityResult.
        SearchMusicV2Activity.start(view.getActivity(), 10002);
        MusicEvents.clickSearch();
    }

    public void loadCategories() {
        // The empty view is shown first and replaced once the request returns.
        view.showEmptyView();

        categoryModel.loadCategories(new ApiRequests.LoadCallback<MusicCategoryModel.MusicCategoryResponse>() {
            @Override
            public void onSuccess(MusicCategoryModel.MusicCategoryResponse response) {
                // Null responses, null or empty lists and failures all reach showCategories with
                // an empty list, so the view is updated on every outcome.
                if (response != null) {
                    List<MusicCategory> list = response.getCategories();
                    if (list != null && list.size() > 0) {
                        showCategories(list);
                    } else {
                        showCategories(new ArrayList<>());
                    }
                } else {
                    showCategories(new ArrayList<>());
                }
            }

            @Override
            public void onFailure() {
                showCategories(new ArrayList<>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001: picked from a category, 10002: picked from search
        if (requestCode == 10001 || requestCode == 10002) {
            // Any result other than RESULT_OK returns without touching the view.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            final Music selected = (Music) data.getSerializableExtra("SELECTED_MUSIC");
            if (selected == null) {
                return;
            }

            // When the picked Music has no path, its file path is copied in so getPath is filled
            // before the view gets it.
            if (TextUtils.isEmpty(selected.getPath())) {
                selected.setPath(selected.getFilePath());
            }
            view.onMusicSelected(selected);
        }
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.textLeft:
                onBackPressed();
                break;
            case R.id.viewSearch:
                openSearch();
                break;
        }
    }

    public void onDestroy() {
        if (categoryModel != null) {
            categoryModel.cancel();
        }
    }

    /**
     * Both target activities use request code 10001, which onActivityResult accepts; a null
     * category opens nothing.
     */
    public void openCategory(MusicCategory category) {
        if (category == null) {
            return;
        }

        if (category instanceof LocalCategory) {
            LocalMusicActivity.start(view.getActivity(), category, 10001);
            MusicEvents.clickLocalSongs();
        } else {
            ITunesMusicActivity.start(view.getActivity(), category, 10001);
            MusicEvents.clickCategory();
        }
    }
}
