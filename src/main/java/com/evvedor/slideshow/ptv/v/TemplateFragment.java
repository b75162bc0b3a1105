/*
 * Shows template categories as tabs over a ViewPager. onCreateView binds the views with
 * ButterKnife; onActivityCreated sets an empty pager adapter, wires the SlidingTabLayout, shows
 * the loading panel, then creates a CategoryPresenter that loads categories. The presenter reports
 * back through the TemplateView methods: showTabs fills the adapter and shows tabs and pager,
 * showError hides them behind the error panel, and showLoading shows the loading panel. Retry and
 * other-function clicks are passed to the presenter by view id.
 */
package com.evvedor.slideshow.ptv.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import analytics.TemPageEvents;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.preview2.CategoryPresenter;
import app.ui.TitledFragmentAdapter;
import app.util2.AppInfoUtils;

import contract.TemplateView;

public class TemplateFragment extends BaseFragment implements TemplateView {

    @BindView(R.id.sliding_tablayout)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_error)
    LinearLayout mErrorLL;
    @BindView(R.id.ll_loading)
    LinearLayout mLoadingLL;

    private TitledFragmentAdapter pagerAdapter;
    private CategoryPresenter presenter;
    private List<String> titles;

    private void loadData() {
        presenter = new CategoryPresenter(this);
        presenter.loadCategories();
    }

    /**
     * setupTabs must run before loadData, because showTabs uses the pager adapter and the tab
     * wiring that setupTabs creates.
     */
    private void initAll() {
        setupTabs();
        loadData();
    }

    private void setupTabs() {
        pagerAdapter = new TitledFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // When ensureStoragePermission returns true, the tab moves back to the first one
                // and nothing is logged; otherwise the category click is logged, the pager moves,
                // and the tab's title is logged.
                if (presenter.ensureStoragePermission()) {
                    mSlidingTabLayout.setCurrentTab(0);
                } else {
                    TemPageEvents.clickCategory(presenter.getTabId(position));
                    mViewPager.setCurrentItem(position);
                    // titles stays null until showTabs has run.
                    if (titles != null && titles.size() > 0) {
                        TemPageEvents.enterTag(titles.get(position));
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);
        // Right-to-left layouts get a fixed tab width of 140.
        if (AppInfoUtils.isRtl()) {
            mSlidingTabLayout.setTabWidth(140f);
        }
        mLoadingLL.setVisibility(View.VISIBLE);
    }


    @Override
    public void showTabs(ArrayList<String> titles, ArrayList<Fragment> fragments) {
        // The offscreen limit equals the tab count, so category pages are kept once created; with
        // 5 titles, up to 5 pages on each side are retained.
        mViewPager.setOffscreenPageLimit(titles.size());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        this.titles = titles;
        // The titles array is sized from fragments, so titles and fragments are expected to have
        // the same count.
        mSlidingTabLayout.setViewPager(mViewPager,titles.toArray(new String[fragments.size()]));
        pagerAdapter.notifyDataSetChanged();
        mErrorLL.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mLoadingLL.setVisibility(View.GONE);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        mErrorLL.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        mErrorLL.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.btn_retry, R.id.tv_other_function})
    public void onViewClicked(View view) {
        presenter.onMenuClick(view.getId());
    }


}
