/*
 * Runs a submit-to-search screen: performSearch takes the view's keyword, skips blank or repeated
 * keywords, stops whatever the view is downloading or playing, clears old results and starts a new
 * request after cancelling any earlier one. Clicking a locked track may first show a rating
 * dialog, governed by a stored boolean preference, before tracks play directly.
 */
package music.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.model.SearchMusicModel;
import com.evvedor.slideshow.music.view.MusicLockRatingDialog;

import api.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import app.music.view.MusicBrowseView;

import app.util2.AppPreferences;

import app.prefs.BooleanPref;

public class MusicSearchV2Presenter {

    private MusicBrowseView view;

    private String lastQuery;
    private SearchMusicModel searchModel;

    public MusicSearchV2Presenter(MusicBrowseView view) {
        this.view = view;
    }

    private void cancelSearch() {
        if (searchModel != null) {
            searchModel.cancel();
            searchModel = null;
        }
    }


    private void performSearch() {
        final String keyword = view.getKeyword();
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        // The comparison ignores case, so searching "Rock" right after "rock" does nothing.
        if (keyword.equalsIgnoreCase(lastQuery)) {

            return;
        }
        // Stored before the request; cleared again if this search fails, so the same keyword can
        // be retried.
        lastQuery = keyword;

        view.hideKeyboard();
        view.cancelCurrentDownload();
        view.stopCurrentPlayback();
        view.clearResults();

        // The previous request is cancelled before a new model is made, so this presenter keeps at
        // most one request pending.
        cancelSearch();

        searchModel = new SearchMusicModel();
        searchModel.search(lastQuery, new ApiRequests.LoadCallback<SearchMusicModel.SearchMusicResponse>() {
            @Override
            public void onSuccess(SearchMusicModel.SearchMusicResponse data) {
                // A null response shows an empty list.
                List<Music> musicList = data != null ? data.getTracks() : new ArrayList<>();
                view.showMusicList(musicList);
            }

            @Override
            public void onFailure() {
                // A failed search clears lastQuery only if it still holds this keyword, so a newer
                // search that replaced it is kept; this check is case-sensitive.
                if (keyword.equals(lastQuery)) {
                    lastQuery = null;
                }
                ArrayList<Music> musicList = new ArrayList<>();
                view.showSearchError(musicList);
            }
        });
    }

    public void onDestroy() {
        cancelSearch();
    }

    public boolean onEditorAction(int actionId, KeyEvent event) {
        // Both the IME search action and an Enter key event start a search and consume the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            performSearch();
            return true;
        }
        return false;
    }

    public void onLockedMusicClick(final Music music) {
        AppPreferences prefs = new AppPreferences(SlideshowApplication.getAppContext());
        final BooleanPref ratingPref = prefs.getRatingUnlockPref();
        // While the preference is true the dialog is shown instead of playing; confirming sets it
        // false so later clicks play directly.
        if (ratingPref.get()) {
            MusicLockRatingDialog dialog = new MusicLockRatingDialog(view.getActivity(),
                    new MusicLockRatingDialog.RatingConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ratingPref.set(false);
                        }
                    });
            dialog.show();
        } else {
            view.playMusic(music);
        }
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.textSearch:
                performSearch();
                break;
        }
    }
}
