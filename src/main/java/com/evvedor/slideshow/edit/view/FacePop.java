/*
 * Bottom popup that hosts a FaceFragment inside layout_face_fragment. The constructor only keeps
 * the activity. When the popup's onCreate runs, the ok and close icons are bound to onClick and a
 * new FaceFragment is committed into the fragment_face container. A back press, ok or close each
 * end by dismissing the popup.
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
import com.evvedor.slideshow.edit.FaceFragment;

import tracking.ClickTracker;

public class FacePop extends BottomPopupView implements View.OnClickListener {
    private ImageView okIcon;
    private ImageView closeIcon;
    private FragmentActivity activity;
    private FaceFragment faceFragment;

    public FacePop(@NonNull Context context) {
        super(context);
        // The context must be a FragmentActivity, because addFaceFragment needs its support
        // fragment manager; any other Context fails this cast at construction.
        this.activity = (FragmentActivity) context;
    }



    /**
     * A new FaceFragment is created each time onCreate runs. R.id.fragment_face must exist in
     * layout_face_fragment.
     */
    private void addFaceFragment() {
        faceFragment = new FaceFragment();
        // replace keeps only the newest FaceFragment in the container. commit is asynchronous, so
        // the fragment is not attached yet when onCreate returns.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_face, faceFragment);
        transaction.commit();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_face_fragment;
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back event here after dismissing, so it does not reach the
        // activity.
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The icons are looked up in onCreate, after the popup has inflated its layout; they are
        // null before that.
        okIcon = findViewById(R.id.ic_select_pic_ok);
        closeIcon = findViewById(R.id.ic_select_pic_close);
        okIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        addFaceFragment();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int i = v.getId();
        // The ok and close buttons both end in dismiss(). The ok button applies nothing of
        // its own here.
        if (i == R.id.ic_select_pic_ok) {

            dismiss();
        } else if (i == R.id.ic_select_pic_close) {
            dismiss();
        }
    }
}
