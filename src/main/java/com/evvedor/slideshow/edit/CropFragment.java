/*
 * Provides a crop panel for the editing menu, built around a radio group of ratio options. The
 * view is inflated in onCreateView. Wiring waits until onActivityCreated, because it looks up the
 * group through getView(). After that, each change of checked button is tracked and its id is
 * passed to a ScaleModeHandler.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;

import app.slideshow.preview.ScaleModeHandler;

import tracking.ClickTracker;

public class CropFragment extends MenuFragment {
    private RadioGroup ratioGroup;
    private ScaleModeHandler cropPresenter;

    /**
     * When RadioGroup.clearCheck() runs, checkedId is -1, and that value is passed to
     * applyScaleMode as well.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            ClickTracker.trackChecked(group, checkedId);
            cropPresenter.applyScaleMode(checkedId);
        }
    };

    /**
     * The listener is attached before the handler exists. Attaching a listener does not fire a
     * check event, and both steps run in the same call, so cropPresenter is set before any user
     * change can arrive.
     */
    private void initViews() {
        initRatioGroup();
        createPresenter();
    }

    private void createPresenter() {
        cropPresenter = new ScaleModeHandler();
    }

    private void initRatioGroup() {
        ratioGroup = getView().findViewById(R.id.crop_ratio_group);
        ratioGroup.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public int getMenuId() {
        // Returns a drawable resource id, not a menu resource, and the menu host reads it to
        // identify this panel.
        return R.drawable.edit_menu_crop;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }
}
