/*
 * A bottom popup whose body is a TimeFragment, placed into the popup layout when the popup is
 * created. The close button, the back button and the system back key all simply dismiss it. Taps
 * on either button are passed to ClickTracker first.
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
import com.evvedor.slideshow.edit.TimeFragment;

import tracking.ClickTracker;

public class TimePop extends BottomPopupView implements View.OnClickListener {

    private TimeFragment timeFragment;
    private ImageView closeButton;
    private ImageView backButton;
    private FragmentActivity activity;

    public TimePop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity, because its fragment manager hosts the popup's
        // content.
        this.activity = (FragmentActivity) context;
    }

    private void showTimeFragment() {
        timeFragment = new TimeFragment();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Each onCreate puts a new TimeFragment into time_edit_layout, replacing any fragment
        // already there; commit applies it asynchronously.
        fragmentTransaction.replace(R.id.time_edit_layout, timeFragment);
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
        closeButton = findViewById(R.id.img_close);
        backButton = findViewById(R.id.img_back);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        showTimeFragment();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int id = v.getId();
        // Both buttons do the same thing.
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.img_back) {
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_time;
    }
}
