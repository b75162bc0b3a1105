/*
 * Shows one category's templates in a two-column staggered list. After onViewCreated it builds the
 * adapter and list, registers for EventBus events, and creates a TemplateListPresenter that reads
 * the newInstance arguments and reports back through showData, showError and loadAd. showData
 * shows the error panel only for an empty local collection and otherwise hands the list to the
 * adapter. Item clicks bump the interstitial counter, open DetailActivity and log the click; a
 * refresh event redraws items and reloads the local collection.
 */
package com.evvedor.slideshow.ptv.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import analytics.TemPageEvents;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateAdEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.waterfall.StaggerdRecyclerView;

import app.util.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.ui.TemplateAdapter;

import widget.GridSpacingDecoration;

import app.events.EventBusHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AppPrefs;

import app.ad.InterstitialAdController;

import app.events.RefreshListEvent;

import app.preview2.TemplateListPresenter;

import contract.TemplateListView;

public class TemplateListFragment extends BaseFragment implements TemplateListView, TemplateAdapter.OnItemClickListener {

    @BindView(R.id.staggered_recycler_view)
    StaggerdRecyclerView mStaggerdRecyclerView;
    @BindView(R.id.tv_error)
    TextView mErrorTV;
    @BindView(R.id.rl_error)
    RelativeLayout mErrorLL;

    private TemplateListPresenter presenter;
    private TemplateAdapter<TemplateApiEntity> adapter;

    /**
     * Set by showData; onDestroyView uses it to decide whether to release the for_u native ad.
     */
    private String categoryId;

    /**
     * Set when the first native ad is inserted; later ad callbacks are then ignored, so the list
     * gets at most one ad.
     */
    private boolean adLoaded = false;


    private void initViews() {
        setupRecyclerView();
        loadData();
    }

    /**
     * setupRecyclerView must run first, because the last step here uses adapter; the presenter is
     * given the bundle built by newInstance.
     */
    private void loadData() {
        EventBusHelper.registerIfAbsent(this);
        presenter = new TemplateListPresenter(this);
        presenter.loadArguments(getArguments());
        // The local collection tab shows a different string in the error view.
        if (presenter.isLocalCollection()) {
            mErrorTV.setText(getString(R.string.str_color_333));
        }
        adapter.setTemplateCategory(presenter.getTabId());
    }

    private void setupRecyclerView() {
        adapter = new TemplateAdapter<>(getActivity(), this);
        mStaggerdRecyclerView.setAdapter(adapter, 2);
        mStaggerdRecyclerView.setRefreshEnabled(false, false);
        mStaggerdRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), 10));
        mStaggerdRecyclerView.setOnScrollListener(new StaggerdRecyclerView.VisibleRangeListener() {
            @Override
            public void onVisibleRangeChanged(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager, int firstVisibleItem, int lastVisibleItem) {
                // Each change in the visible range lets the adapter start animations only for the
                // items now on screen.
                adapter.startVisibleAnimations(layoutManager, firstVisibleItem, lastVisibleItem);
            }
        });

    }


    /**
     * Stores the tab under "entity" and the index under "position"; loadData passes this bundle to
     * the presenter.
     */
    public static TemplateListFragment newInstance(TabApiEntity tabApiEntity, int index) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", tabApiEntity);
        args.putInt("position", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showError() {
        mErrorLL.setVisibility(View.VISIBLE);
        mStaggerdRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showData(List<TemplateApiEntity> entities, String id) {
        this.categoryId = id;
        // Only an empty local collection shows the error panel, with the text loadData set for it;
        // other tabs pass even an empty list to the adapter.
        if (presenter.isLocalCollection() && CollectionUtils.isCollectionEmpty(entities)) {
            mErrorLL.setVisibility(View.VISIBLE);
            mStaggerdRecyclerView.setVisibility(View.GONE);
        } else {
            adapter.setData(entities);
            mErrorLL.setVisibility(View.GONE);
            mStaggerdRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(int pos) {

        // The counter is bumped before DetailActivity opens; the detail screen always gets the tab
        // id, while the logged source becomes "collection" for the local collection tab.
        InterstitialAdController.getInstance().increaseShowCounter();
        TemplateApiEntity entity = adapter.getItem(pos);
        DetailActivity.start(getActivity(), entity, presenter.getTabId());
        String entryFrom;
        if (presenter.isLocalCollection()) {
            entryFrom = "collection";
        } else {
            entryFrom = presenter.getTabId();
        }
        TemPageEvents.clickTem(entity.getId(), entryFrom);

        AppPrefs.getInstance().getTemplateBatch();
        if (null != entryFrom) {

            switch (entryFrom) {
                case "for_u":
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void loadAd() {
        // A new container is made for each load; only the first successful callback is added to
        // the adapter, and failures are ignored.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.VIDEOTEMPLATE_TAB1.getType(), linearLayout, new AdCenterManager.NativeLayoutListener() {
            @Override
            public void onNativeLayoutLoaded(final LinearLayout frameLayout) {

                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                TemplateAdEntity entity = new TemplateAdEntity();
                entity.setLinearLayout(frameLayout);
                adapter.addAdEntity(entity);
            }

            @Override
            public void onNativeLayoutFailed(LinearLayout linearLayout) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the for_u category releases the VIDEOTEMPLATE_TAB1 native ad; if showData never
        // ran, categoryId is null and nothing is released.
        if (categoryId != null && categoryId.equals("for_u")) {
            AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.VIDEOTEMPLATE_TAB1.getType());
        }
        EventBusHelper.removeSticky(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(RefreshListEvent event) {
        // Every refresh redraws the current items; only the local collection tab also reloads its
        // data through the presenter.
        adapter.notifyDataSetChanged();
        if (presenter.getTabId().equals("local_tab_collection_id")) {
            presenter.loadLocalTemplates();
        }
    }


    @OnClick({R.id.tv_error, R.id.btn_refresh})
    public void onViewClicked(View view) {
        presenter.onMenuClick(view.getId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here, after onCreateView has bound the views it uses.
        initViews();
    }
}
