/*
 * Bottom popup that hosts a TextFragment in its page container. It closes on the system back,
 * either button, or an EmptyHolderJ event from EventBus. It registers with EventBus in onCreate
 * and unregisters in onDismiss. onShow registers again when needed, so a popup shown again after
 * dismissal still receives the event.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.core.BottomPopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.TextFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import holder.EmptyHolderJ;

import tracking.ClickTracker;

public class TextPop extends BottomPopupView implements View.OnClickListener {

    private FragmentActivity activity;
    private ImageView backButton;
    private ImageView closeButton;
    private TextFragment textFragment;

    public TextPop(@NonNull Context context) {
        super(context);
        // The context is cast directly, so it must be a FragmentActivity. Its support fragment
        // manager holds the text fragment.
        activity = (FragmentActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_text_pop;
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    /**
     * Each call creates a new TextFragment and replaces whatever is in R.id.page. commit is
     * asynchronous, so the fragment is attached later on the main thread rather than on return.
     */
    private void addTextFragment() {
        textFragment = new TextFragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.page, textFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        backButton = findViewById(R.id.back);
        closeButton = findViewById(R.id.close);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addTextFragment();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The isRegistered check avoids a second registration on the first show, since onCreate
        // has already registered this popup.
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
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.back) {
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * The event is delivered on the main thread, so dismiss runs on the UI thread whichever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissTextPopupEvent(EmptyHolderJ event) {
        dismiss();
    }
}
