/*
 * Drives the local music screen: the constructor builds a LocalMusicLoader, attaches loadCallback
 * and may start a rewarded ad, after which loadLocalMusic runs the loader and the callback maps
 * its lifecycle onto the view. Loading shows a spinner, cancelling shows the empty state, and a
 * success pads the result with two ad entries before the view receives it. The ad step runs only
 * while the view's activity is alive and AppConfig.vipStatus is not "yes".
 */
package music.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.google.bean.AdLocalMusic;
import com.evvedor.slideshow.music.bean.LocalMusic;
import com.vt.lib.adcenter.AdCenterManager;

import app.util.CollectionUtils;

import config.AppConfig;

import app.music.view.LocalMusicView;

import app.task.TaskRunner;

import app.music.LocalMusicLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicPresenter {
    private LocalMusicView view;

    /**
     * Receives the loader's lifecycle events; every branch reads the view field, which the
     * constructor sets before attaching this callback.
     */
    private TaskRunner.Callback<List<LocalMusic>> loadCallback = new TaskRunner.Callback<List<LocalMusic>>() {
        @Override
        public void onCancel() {
            view.showEmpty();
        }

        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(List<LocalMusic> data) {
            LogUtils.i(" music      111" + data);
            // A null result becomes an empty list so the view always receives a list; when
            // CollectionUtils reports it empty, insertAds returns it without ads.
            if (data == null) {
                data = new ArrayList<>();
            }

            // insertAds adds into this same list, so its return value is not needed here.
            insertAds(data);

            view.showLocalMusic(data);
        }
    };

    private LocalMusicLoader localMusicModel;

    public LocalMusicPresenter(LocalMusicView view) {
        this.view = view;

        localMusicModel = new LocalMusicLoader();
        localMusicModel.setCallback(loadCallback);

        loadAdIfNeeded();
    }

    private static void onAdClosed() {

    }

    private static void showRewardAd(){
        // A cached ad is shown at once; otherwise the queue is filled and a load started, so only
        // a later call can show it.
        if(AdCenterManager.getInstance().isRewardedSponeCached(AdRewardedType.CLICK_LIBRARY.getType())){
            AdCenterManager.getInstance().showRewardedSponeAdWithPlacementAndType(
                    AdRewardedType.CLICK_LIBRARY.getType(),
                    AdPlacementType.LIBRARY_GENRE.getType(), LocalMusicPresenter::onAdClosed);

        }else {
            AdCenterManager.getInstance().fillRewardedSponeList(AdRewardedType.CLICK_LIBRARY.getType());
            AdCenterManager.getInstance().loadRewardedSponeAdPosition(AdRewardedType.CLICK_LIBRARY.getType());
        }
    }

    /**
     * Returns early when the view or its activity is gone or finishing, since the ad is posted to
     * that activity's UI thread.
     */
    private void loadAdIfNeeded() {
        if (view == null
                || view.getActivity() == null
                || view.getActivity().isFinishing()) {
            return;
        }
        if(!AppConfig.vipStatus.equals("yes")) {
            view.getActivity().runOnUiThread(LocalMusicPresenter::showRewardAd);
        }
    }

    public void loadLocalMusic() {
        // Ignored while a previous run is unfinished, so loads never overlap.
        if (!localMusicModel.isFinished()) {
            return;
        }

        localMusicModel.execute();
    }

    // Inserts ad placeholders at the top and after the tenth item
    private List<LocalMusic> insertAds(List<LocalMusic> data) {
        if (CollectionUtils.isListEmpty(data)) {
            return data;
        }

        if (data.size() > 0) {
            // Example: 5 songs become 6 items after the top ad, which is at most 10, so the second
            // ad goes last at index 6; 15 songs become 16, and the second ad is placed at index
            // 10, after the top ad and nine songs.
            data.add(0, new AdLocalMusic(1));
            if (data.size() <= 10) {
                data.add(new AdLocalMusic(11));
            } else {
                data.add(10, new AdLocalMusic(11));
            }
        }
        return data;
    }

    public void onClick(int id) {
        switch (id) {
            // Only the left title button is handled; other ids do nothing.
            case R.id.textLeft:
                view.close();
                break;
            default:
                break;
        }
    }
}
