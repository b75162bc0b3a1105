/*
 * Menu panel with two rotate buttons. Each click is recorded and its view id passed to
 * RotateMenuHandler.onRotateAction, which tells left from right by that id. Views are bound in
 * onActivityCreated, once the layout from onCreateView exists, and the handler is made right
 * after.
 */
package com.evvedor.slideshow.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;

import app.slideshow.preview.RotateMenuHandler;

import tracking.ClickTracker;

public class RotateFragment extends MenuFragment {
    private ImageView leftButton;
    private RotateMenuHandler presenter;
    private ImageView rightButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            presenter.onRotateAction(v.getId());
        }
    };

    private void init() {
        bindViews();
        createPresenter();
    }

    private void createPresenter() {
        // Built with no arguments, so the handler holds no reference back to this fragment.
        presenter = new RotateMenuHandler();
    }

    private void bindViews() {
        leftButton = getView().findViewById(R.id.menuRotateLeft);
        leftButton.setOnClickListener(clickListener);
        rightButton = getView().findViewById(R.id.menuRotateRight);
        rightButton.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_menu_rotate, container, false);
    }

    @Override
    public int getMenuId() {
        return 2131231070;
    }
}
