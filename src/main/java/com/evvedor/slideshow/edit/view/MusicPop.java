/*
 * Shows a bottom popup that hosts a MusicFragment in its music_fragment container and closes on
 * the close button or on back press.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.MusicFragment;

public class MusicPop extends BottomPopupView implements View.OnClickListener {

    private ImageView closeButton;
    private FragmentActivity activity;
    private MusicFragment fragment;
    public MusicPop(@NonNull Context context) {
        super(context);
        // The context is cast to FragmentActivity, so any other Context throws ClassCastException
        // here.
        activity = (FragmentActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_music;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Clipping is turned off on the popup and its inner view so children may draw outside
        // their bounds.
        setClipChildren(false);
        setClipToPadding(false);
        ((ViewGroup) getPopupImplView()).setClipChildren(false);
        ((ViewGroup) getPopupImplView()).setClipToPadding(false);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        initFragment();

    }

    private void initFragment(){
        fragment = new MusicFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Uses the activity's support fragment manager. replace removes any fragment already in
        // the container before adding this one.
        transaction.replace(R.id.music_fragment,fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();
        }

    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        // Returning true consumes the back press after dismissing.
        return true;
    }
}
