/*
 * Bottom popup that, on creation, hosts a fresh RotateFragment in its rotate_content container
 * through the host activity's fragment manager. Close, back and the system back key all just
 * dismiss the popup.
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
import com.evvedor.slideshow.edit.RotateFragment;

import tracking.ClickTracker;

/**
 * Bottom popup that places a new RotateFragment in R.id.rotate_content. The close and back buttons
 * take the same path.
 */
public class RotatePop extends BottomPopupView implements View.OnClickListener {

    private RotateFragment rotateFragment;
    private ImageView closeButton;
    private ImageView backButton;
    private FragmentActivity activity;

    public RotatePop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    /**
     * Creates a new fragment on each call. replace removes whatever fragment the container held,
     * and commit applies the change asynchronously, so the fragment attaches after this returns.
     */
    private void showRotateFragment() {
        rotateFragment = new RotateFragment();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rotate_content, rotateFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true marks the back key as handled after dismissing.
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.img_close);
        backButton = findViewById(R.id.img_back);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        showRotateFragment();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the click tracker first.
        ClickTracker.trackClick(v);
        int id = v.getId();
        // Both buttons dismiss the popup the same way.
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.img_back) {
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_rotate;
    }
}
