/*
 * Shows a five-column grid of SVGA effects inside a state layout that switches between content and
 * error. On view creation it binds views and makes the SvgaEffectLoader once. It then shows the
 * list cached in EditDataHolder.effects if there is one, or else asks the loader to load. Results
 * come back through the SvgaEffectView callbacks setEffects and clearEffects. setEffects puts a
 * "none" entry first and fills the cache, so later views skip loading; VIP changes refresh the
 * adapter.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.statelayout.StateLayout;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.vip.VipEvent;

import app.util.CollectionUtils;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.events.EventBusHelper;

import app.edit.adapter.EffectAdapter;

import app.slideshow.preview.SvgaEffectLoader;

import data.EditDataHolder;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import analytics.VipPageEvents;
import analytics.EditPageEvents;

import slideshow.edit.callback.SvgaEffectView;

public class SVGAFragment extends MenuFragment implements SvgaEffectView {
    public RecyclerView effectList;
    private EffectAdapter adapter;
    private StateLayout stateLayout;
    private SvgaEffectLoader presenter;

    private void initViews() {
        EventBusHelper.registerIfAbsent(this);
        stateLayout = (StateLayout) getView().findViewById(R.id.state_layout);
        effectList = (RecyclerView) getView().findViewById(R.id.menuEffectList);
        // Retry from the error state forces a load again, the same call made when no cache exists,
        // and logs the tap.
        this.stateLayout.setMRetryAction(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                presenter.loadIfVisible(true);
                VipPageEvents.clickTryAgain();
                return null;
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        this.effectList.setLayoutManager(layoutManager);
        this.adapter = new EffectAdapter(getContext());
        this.effectList.setAdapter(this.adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void clearEffects() {
        // Shows the error state, whose retry action starts a forced reload.
        this.stateLayout.showError();
        EditPageEvents.effectLoadFalse();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_menu_svga, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Kept across view recreation, so the loader is made only once per fragment instance.
        if(this.presenter == null) {
            this.presenter = new SvgaEffectLoader(this);
        }
        // Static cache filled by setEffects. A cached list already carries the "none" entry, so it
        // is shown as it is.
        List<SvgaBean.EffectData> effects = EditDataHolder.effects;
        if(effects == null) {
            this.presenter.loadIfVisible(true);
        } else {
            this.adapter.setEffects(effects);
            this.stateLayout.showContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent event) {
        event.getValue();
        this.adapter.refresh();
    }

    @Override
    public void setEffects(List<SvgaBean.EffectData> effects) {
        // Only a list CollectionUtils does not report as empty is used; otherwise nothing changes.
        if (!CollectionUtils.isListEmpty(effects)) {
            if (effects != null && effects.size() > 0) {
                // Leading "none" entry, selected by default.
                SvgaBean.EffectData none = new SvgaBean.EffectData();
                none.setVIP(false);
                none.setNone("none");
                none.setSelected(true);
                // Changes the passed list in place: for example, 12 effects become 13, with "none"
                // at index 0.
                effects.add(0, none);
            }
            this.adapter.setEffects(effects);
            // Caching this same list lets onViewCreated reuse it with no reload.
            EditDataHolder.effects = effects;
            this.stateLayout.showContent();
        }
    }

    @Override
    public int getMenuId() {
        return 2131231073;
    }
}
