package music.presenter;

import com.evvedor.slideshow.music.AppleMusicResultFragment;
import com.evvedor.slideshow.music.JamendoResultFragment;
import com.evvedor.slideshow.music.ResultFragment;
import com.evvedor.slideshow.music.SoundCloudResultFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.music.view.ResultFragmentView;
import app.util2.AppPrefs;
import search.SearchEvent;

/**
 * The first query builds one result tab per search engine that the remote flags enable (core,
 * 30s, plus, in that order), each starting with that query; later queries go to the open tabs as
 * a SearchEvent. Queries are passed on as typed, empty ones included.
 */
public class SearchFragmentPresenter {

    private ResultFragmentView view;
    private boolean tabsShown;

    public SearchFragmentPresenter(ResultFragmentView view) {
        this.view = view;
    }

    /**
     * Nothing is shown before the first query.
     */
    public void start() {
        tabsShown = false;
    }

    public void search(String query) {
        if (view == null) {
            return;
        }
        if (tabsShown) {
            EventBus.getDefault().post(new SearchEvent(query));
            return;
        }
        List<ResultFragment> fragments = new ArrayList<>();
        if (AppPrefs.getInstance().isSearchEngineCore()) {
            fragments.add(SoundCloudResultFragment.newInstance(query));
        }
        if (AppPrefs.getInstance().isSearchEngine30s()) {
            fragments.add(AppleMusicResultFragment.newInstance(query));
        }
        if (AppPrefs.getInstance().isSearchEnginePlus()) {
            fragments.add(JamendoResultFragment.newInstance(query));
        }
        tabsShown = true;
        view.setResultFragments(fragments);
        view.refreshResults();
        view.showResults();
    }

    public void onTagClicked(String tag) {
        search(tag);
    }

    public void detach() {
        view = null;
    }
}
