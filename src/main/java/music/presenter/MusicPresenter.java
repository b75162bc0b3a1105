/*
 * Loads the tracks of one music category for a detail screen: loadMusic reads the category from
 * the view, clears the list and asks MusicModel for its tracks, and the callback hands the view a
 * list padded with two ad entries. The constructor may also show or preload a rewarded ad when
 * AppConfig.vipStatus is not "yes" and the view's activity is alive. cancelRequest stops the
 * pending request.
 */
package music.presenter;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.google.bean.AdMusic;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.music.model.MusicModel;
import com.vt.lib.adcenter.AdCenterManager;

import api.ApiRequests;

import app.util.CollectionUtils;

import config.AppConfig;

import app.music.view.CategoryDetailView;

import java.util.ArrayList;
import java.util.List;

public class MusicPresenter{

    private CategoryDetailView view;
    private MusicModel musicModel;

    public MusicPresenter(CategoryDetailView view) {
        this.view = view;
        musicModel = new MusicModel();

        loadAdIfNeeded();
    }

    // Inserts ad placeholders at the top and after the tenth item
    private List<Music> insertAds(List<Music> data) {
        // The list is changed in place; for 12 tracks the top ad makes 13 items and the second ad
        // lands at index 10, after nine tracks, while with 3 tracks it is appended at index 4.
        if (CollectionUtils.isListEmpty(data)) {
            return data;
        }

        if (data.size() > 0) {
            data.add(0, new AdMusic(1));
            if (data.size() <= 10) {
                data.add(new AdMusic(11));
            } else {
                data.add(10, new AdMusic(11));
            }
        }

        return data;
    }

    private static void onAdClosed() {

    }

    private static void showRewardAd(){
        // When no rewarded ad is cached, filling and loading prepares one for a later call instead
        // of showing anything now.
        if(AdCenterManager.getInstance().isRewardedSponeCached(AdRewardedType.CLICK_LIBRARY.getType())){
            AdCenterManager.getInstance().showRewardedSponeAdWithPlacementAndType(
                    AdRewardedType.CLICK_LIBRARY.getType(),
                    AdPlacementType.LIBRARY_GENRE.getType(), MusicPresenter::onAdClosed);

        }else {
            AdCenterManager.getInstance().fillRewardedSponeList(AdRewardedType.CLICK_LIBRARY.getType());
            AdCenterManager.getInstance().loadRewardedSponeAdPosition(AdRewardedType.CLICK_LIBRARY.getType());
        }
    }

    private void loadAdIfNeeded() {
        // Returns early when the view or activity is missing or finishing, because the ad is
        // posted to that activity's UI thread.
        if (view == null
                || view.getActivity() == null
                || view.getActivity().isFinishing()) {
            return;
        }
        if(!AppConfig.vipStatus.equals("yes")) {
            view.getActivity().runOnUiThread(MusicPresenter::showRewardAd);
        }
    }

    public void loadMusic() {
        MusicCategory category = view.getCategory();
        // Without a category nothing is requested and the list is left as it was.
        if (category == null) {
            return;
        }

        view.clearList();

        musicModel.loadMusicByCategory(category, new ApiRequests.LoadCallback<MusicModel.MusicResponse>() {

            @Override
            public void onSuccess(MusicModel.MusicResponse response) {
                List<Music> musics = null;
                // A null response yields an empty list without ads, the same as a failure.
                if (response != null) {
                    musics = response.getMusic();
                    musics = insertAds(musics);
                } else {
                    musics = new ArrayList<>();
                }
                view.setMusicList(musics);
            }

            @Override
            public void onFailure() {
                ArrayList<Music> musics = new ArrayList<>();
                view.setMusicList(musics);
            }
        });
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.textLeft:
                view.close();
                break;
            default:
                break;
        }
    }

    public void cancelRequest() {
        if(musicModel != null) {
            musicModel.cancel();
        }
    }
}
