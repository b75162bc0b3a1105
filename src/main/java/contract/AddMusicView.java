package contract;

import android.app.Activity;

/**
 * View side of AddMusicPresenter: the music editing screen of a template video.
 */
public interface AddMusicView {

    Activity getActivity();

    void showLoading();

    void hideLoading();

    void showTabs(int index);

    void hidePlayControl();

    void onPreviewReady();
}
