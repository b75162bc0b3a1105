/*
 * A music search screen built on MusicActivity, which supplies the list, its adapter and the
 * empty, loading and error views. It puts a search bar into the inherited header container. It
 * hands editor actions, button clicks and music selections to a MusicSearchV2Presenter, which
 * drives the screen back through the MusicBrowseView methods. Each result method sets the same
 * four views to a fixed visibility pattern.
 */
package com.evvedor.slideshow.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.MusicEvents;

import app.music.view.MusicBrowseView;
import app.util.CollectionUtils;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.music.bean.Music;

import java.util.List;

import music.presenter.MusicSearchV2Presenter;

import tracking.ClickTracker;

public class SearchMusicActivity extends MusicActivity implements MusicBrowseView {
	private EditText searchInput;
	private ImageView clearButton;

	private MusicSearchV2Presenter searchPresenter;

	private void init() {
		initViews();
		initPresenter();
	}

	private void initPresenter() {
		searchPresenter = new MusicSearchV2Presenter(this);
	}

	private void initViews() {
		// Because attachToRoot is true, inflate returns headerContainer itself, so the lookups
		// below search the whole header.
		View searchBar = getLayoutInflater().inflate(R.layout.md_layout_search_bar, headerContainer, true);
		searchInput = (EditText) searchBar.findViewById(R.id.search_input);
		// Focus goes to the input right away so the user can type at once.
		searchInput.requestFocus();
		searchInput.setOnEditorActionListener(editorActionListener);

		clearButton = (ImageView) searchBar.findViewById(R.id.search_button);
		clearButton.setOnClickListener(clickListener);
	}

	@Override
	public void showSearchError(List<Music> musicList) {
		// The error state still shows the given list, with the error view shown over it.
		adapter.setItems(musicList);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

		MusicEvents.searchResult(false);
	}

	@Override
	public void playMusic(Music music) {
		// Calls the parent's selectMusic directly, skipping this class's override, which would
		// only send the choice back to the presenter.
		super.selectMusic(music);
	}

	@Override
	public String getKeyword() {
		return String.valueOf(searchInput.getText());
	}

	@Override
	public void hideKeyboard() {
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	protected void selectMusic(Music music) {
		// Tapping a track goes to the presenter instead of straight to playback.
		searchPresenter.onLockedMusicClick(music);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchPresenter.onDestroy();
	}

	@Override
	public void showMusicList(List<Music> musicList) {
		adapter.setItems(musicList);
		// The loading view is hidden only when there are two or more items. For example, a list of
		// 1 or 0 items leaves it VISIBLE, while a list of 5 hides it.
		if (!CollectionUtils.isListEmpty(musicList) && musicList.size() > 1) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		MusicEvents.searchResult(true);
	}

	@Override
	public void clearResults() {
		// Empties the adapter and swaps the list for the empty view.
		clearAdapter();
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			return searchPresenter.onEditorAction(actionId, keyEvent);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            ClickTracker.trackClick(view);
			// Only the view id reaches the presenter, which picks the action from it.
			searchPresenter.onClick(view.getId());
		}
	};
}
