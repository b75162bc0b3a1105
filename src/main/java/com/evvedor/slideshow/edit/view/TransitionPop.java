/*
 * A bottom popup whose body is a TransitionFragment, placed into the popup layout when the popup
 * is created. While shown, it listens on the default EventBus and closes itself when a
 * TransitionStateHolder is posted. The close button, back button and system back key also dismiss
 * it. It registers in onCreate, re-registers in onShow if needed, and unregisters in onDismiss.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.TransitionFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import holder.TransitionStateHolder;

import tracking.ClickTracker;

public class TransitionPop extends BottomPopupView implements View.OnClickListener {

    private TransitionFragment transitionFragment;
    private ImageView closeButton;
    private ImageView backButton;
    private FragmentActivity activity;

    public TransitionPop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity, because its fragment manager hosts the popup's
        // content.
        this.activity = (FragmentActivity) context;
    }

    private void showTransitionFragment() {
        transitionFragment = new TransitionFragment();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Each onCreate puts a new TransitionFragment into transition_content, replacing any
        // fragment already there.
        fragmentTransaction.replace(R.id.transition_content, transitionFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        closeButton = findViewById(R.id.img_close);
        backButton = findViewById(R.id.img_back);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        showTransitionFragment();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // onDismiss unregisters, so a popup shown again re-registers here. The check skips the
        // first show after onCreate, where EventBus would throw on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int id = v.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.img_back) {
            dismiss();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransitionEvent(TransitionStateHolder holder) {
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_transition;
    }
}
