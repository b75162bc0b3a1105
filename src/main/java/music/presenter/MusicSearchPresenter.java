/*
 * Runs a type-ahead track search with at most one request in flight: each query is saved as the
 * latest, a new request starts only when none is running, and a result that no longer matches the
 * latest query is dropped and the latest is searched instead. Results go to the view as a list of
 * Data, and any failed, empty or rejected response shows the empty state.
 */
package music.presenter;

import android.text.TextUtils;

import com.evvedor.slideshow.music.model.SearchModel;
import com.evvedor.slideshow.music.util.Data;

import api.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import app.music.view.DataView;

public class MusicSearchPresenter {

    private DataView view;

    private SearchModel searchModel;
    /**
     * True while a request is pending; showEmptyResult, handleSearchResult and the stale-result
     * branches clear it.
     */
    private boolean searching;

    private String query;
    private String searchEngine;

    public MusicSearchPresenter(DataView view) {
        this.view = view;
    }

    private void showEmptyResult() {
        searching = false;
        view.showEmpty();
    }

    private void handleSearchResult(SearchModel.SearchResponse response) {
        searching = false;
        // A response needs isSuccess and a non-null track list; the tracks are copied into a new
        // list before display.
        if (response != null && response.isSuccess() && response.tracks != null) {
            List<Data> data = new ArrayList<>();
            data.addAll(response.tracks);
            if (data.size() > 0) {
                view.showDataList(data);
            } else {
                showEmptyResult();
            }
        } else {
           showEmptyResult();
        }
    }

    private void search(String query) {
        // The query is stored before the busy check, so a query sent while a search runs is
        // recorded and searched once the running search finishes.
        this.query = query;
        if (searching) {
            return;
        }
        if (!TextUtils.isEmpty(query)) {
            searching = true;
            view.showLoading();
            searchModel = new SearchModel();
            final String searched = this.query;
            if ("sq".equals(view.getTitle()))
                this.searchEngine = "core";
            else if ("jam".equals(view.getTitle()))
                this.searchEngine = "plus";
            else
                this.searchEngine = "30s";
            searchModel.search(this.query, view.getTitle(), new ApiRequests.LoadCallback<SearchModel.SearchResponse>() {
                @Override
                public void onSuccess(SearchModel.SearchResponse response) {
                    // Example: typing "ro" then "rock" while "ro" is pending saves "rock" as the
                    // query, so the "ro" result is discarded here and "rock" is searched.
                    if (!TextUtils.equals(searched, MusicSearchPresenter.this.query)) {
                        searching = false;
                        search(MusicSearchPresenter.this.query);
                        return;
                    }
                    handleSearchResult(response);
                }

                @Override
                public void onFailure() {
                    if (!TextUtils.equals(searched, MusicSearchPresenter.this.query)) {
                        searching = false;
                        search(MusicSearchPresenter.this.query);
                        return;
                    }
                   showEmptyResult();
                }
            });
        } else {
            // An empty query shows the empty state at once, without a request.
            view.showEmpty();
        }
    }

    public void searchCurrentQuery() {
        this.query = view.getQuery();
        search(query);
    }

    public void onQueryChanged(String query) {
        search(query);
    }

    public void cancelSearch() {
        if (searchModel != null) {
            searchModel.cancel();
        }
    }
}
