/*
 * Shows music search results as tabbed pages and reports tab switches to analytics. Once the view
 * exists, setUp wires the tabs and pager, starts a SearchFragmentPresenter with this fragment as
 * its view, and registers for EventBus events. Search queries arrive as SearchEvent2 events and go
 * to the presenter. The presenter calls back through the ResultFragmentView methods to supply
 * result pages, rebuild the tabs and reveal the results layout. The host can call
 * refreshPlayStates to make every result page redraw its playback state.
 */
package com.evvedor.slideshow.music;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.MusicEvents;

import co.lujun.androidtagview.TagView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.vip.VipEvent;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.events.EventBusHelper;
import app.music.view.ResultFragmentView;
import app.util2.AppPrefs;
import adapter.ResultPagerAdapter;
import music.presenter.SearchFragmentPresenter;
import events.SearchEvent2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseFragment implements ResultFragmentView{
	private LinearLayout resultsLayout;
	private SmartTabLayout tabLayout;
	private ViewPager viewPager;
	private ResultPagerAdapter pagerAdapter;
	private LinearLayout emptyStateLayout;


	private SearchFragmentPresenter presenter;
	/**
	 * Views must be bound before the presenter starts, because setResultFragments, refreshResults
	 * and showResults use these fields and would throw if the presenter called them first.
	 */
	private void setUp(){
		initViews();
		initPresenter();
		EventBusHelper.registerIfAbsent(this);
	}

	private void initPresenter(){
		presenter = new SearchFragmentPresenter(this);
		presenter.start();
	}
	private void initViews(){
		resultsLayout = (LinearLayout)getView().findViewById(R.id.results_layout);
		tabLayout = (SmartTabLayout)getView().findViewById(R.id.tabLayout);
		tabLayout.setCustomTabView(tabViewCreator);
		tabLayout.setOnPageChangeListener(pageChangeListener);
		viewPager = (ViewPager)getView().findViewById(R.id.viewPager);
		// Keeps up to three pages on each side of the current one alive, so result pages keep
		// their state when the user swipes between tabs.
		viewPager.setOffscreenPageLimit(3);
		// Uses the child fragment manager, so the result pages are nested fragments owned by this
		// fragment.
		pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		emptyStateLayout = (LinearLayout)getView().findViewById(R.id.empty_state_layout);


	}

	public static SearchFragment newInstance(){
		SearchFragment fragment = new SearchFragment();
		return fragment;
	}

	/**
	 * Only onTagClick forwards the tag text to the presenter; the other callbacks do nothing.
	 */
	private TagView.OnTagClickListener tagClickListener = new TagView.OnTagClickListener() {
		@Override
		public void onSelectedTagDrag(int position, String text) {

		}

		@Override
		public void onTagCrossClick(int position) {

		}

		@Override
		public void onTagClick(int position, String text) {
			TextUtils.isEmpty(text);
			presenter.onTagClicked(text);
		}

		@Override
		public void onTagLongClick(int position, String text) {

		}
	};

	private SmartTabLayout.TabProvider tabViewCreator = new SmartTabLayout.TabProvider() {
		@Override
		public View createTabView(ViewGroup viewGroup, int position, PagerAdapter pagerAdapter) {
			// Uses the fragment's own adapter field, not the adapter parameter, so tab views
			// always come from ResultPagerAdapter.
			return SearchFragment.this.pagerAdapter.createTabView(viewGroup,position);
		}
	};

	/**
	 * Logs which engine tab was picked. Position 0 is core, 1 is the 30s engine, and any other
	 * position is plus. It then bolds only the selected tab, for example position 1 of 3 gives
	 * regular, bold, regular.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if(position == 0){
				MusicEvents.searchCore();
			}else if(position == 1){
				MusicEvents.searchSong30s();
			}else{MusicEvents.searchPlus();}
			int count = pagerAdapter.getCount();
			for(int i=0;i<count;i++){
				// Each tab view is cast to TextView, so createTabView must return TextViews or
				// this throws ClassCastException.
				TextView textView  = (TextView)tabLayout.getTabAt(i);
				if(i == position){
					textView.setTypeface(Typeface.DEFAULT_BOLD);
				}else{
					textView.setTypeface(Typeface.DEFAULT);
				}
			}

		}
	};

	@Override
	public void refreshResults() {
        // Rebinding the pager makes the tab strip rebuild its tabs from the adapter's current
        // fragments, which is why this runs after setResultFragments has changed them.
        tabLayout.setViewPager(viewPager);
		// The first tab starts out bold when any of the three engine preferences is on, matching
		// the style onPageSelected gives the selected tab.
		if(AppPrefs.getInstance().isSearchEngineCore() || AppPrefs.getInstance().isSearchEnginePlus()
				|| AppPrefs.getInstance().isSearchEngine30s()){
			TextView textView  = (TextView)tabLayout.getTabAt(0);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}

	}

	@Override
	public void setResultFragments(List<ResultFragment> resultFragments) {
		pagerAdapter.setFragments(resultFragments);
	}

	@Override
	public void showResults() {
		resultsLayout.setVisibility(View.VISIBLE);
		// INVISIBLE still keeps the empty-state layout's space in the layout, unlike GONE.
		emptyStateLayout.setVisibility(View.INVISIBLE);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_music_search,container,false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUp();
	}

	@Override
	public void onDestroy() {
		// The presenter is detached before the fragment is torn down, so it stops calling back
		// into this view.
		presenter.detach();
		EventBusHelper.removeSticky(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSearchEvent(SearchEvent2 event){
		// Runs on the main thread. The query from the activity's search box is handed to the
		// presenter unchanged.
		presenter.search(event.getQuery());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipEvent(VipEvent vipEvent){
		vipEvent.getValue();
	}

	public void refreshPlayStates(){
		// The adapter is null until onViewCreated, so a call from the host before then does
		// nothing. A null or empty fragment list is skipped too.
		if(pagerAdapter != null) {
			List<ResultFragment> list = pagerAdapter.getFragments();
			if(list != null && list.size()>0) {
				for (ResultFragment fragment : list) {
					fragment.refreshPlayState();
				}
			}
		}
	}



}
