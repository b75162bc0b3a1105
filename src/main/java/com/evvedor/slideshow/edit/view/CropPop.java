/*
 * Bottom popup that hosts the crop editor. On creation it wires its confirm and cancel buttons,
 * then places a new CropFragment in the drop_container view through the activity's fragment
 * manager. The context passed in must be a FragmentActivity, because it is cast to one for that
 * transaction.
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
import com.evvedor.slideshow.edit.CropFragment;

import tracking.ClickTracker;

public class CropPop extends BottomPopupView implements View.OnClickListener {
    private FragmentActivity activity;
    private CropFragment cropFragment;
    private ImageView confirmButton;
    private ImageView cancelButton;

    public CropPop(@NonNull Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    private void addCropFragment() {
        cropFragment = new CropFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.drop_container, cropFragment);
        transaction.commit();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.edit_crop;
    }

    /**
     * Returning true marks the back press as handled once the popup has closed itself.
     */
    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        confirmButton = findViewById(R.id.drop_confirm);
        cancelButton = findViewById(R.id.drop_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Called inside onCreate, so drop_container from the edit_crop layout already exists when
        // the fragment replaces its content.
        addCropFragment();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int id = v.getId();
        // The click is tracked first; after that, each of the two buttons only closes the popup.
        if (id == R.id.drop_confirm) {
            dismiss();
        } else if (id == R.id.drop_cancel) {
            dismiss();
        }
    }
}
