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

/**
 * Bottom popup that places a new TimeFragment in R.id.time_edit_layout. The close and back buttons
 * take the same path.
 */
public class TimePop extends BottomPopupView implements View.OnClickListener {

    private TimeFragment timeFragment;
    private ImageView closeButton;
    private ImageView backButton;
    private FragmentActivity activity;

    public TimePop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    private void showTimeFragment() {
        // Each call creates a fresh fragment rather than reusing timeFragment.
        timeFragment = new TimeFragment();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().m();
        fragmentTransaction.q(R.id.time_edit_layout, timeFragment);
        fragmentTransaction.i();
    }

    @Override
    protected boolean L() {
        z();
        return true;
    }

    @Override
    protected void M() {
        super.M();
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
        // Both buttons end in the same call; only the tracked view differs.
        if (id == R.id.img_close) {
            z();
        } else if (id == R.id.img_back) {
            z();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_layout_time;
    }
}
