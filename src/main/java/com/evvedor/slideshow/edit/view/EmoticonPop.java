/*
 * Bottom popup for picking emoticons. onCreate binds the confirm and close buttons and puts a new
 * EmoticonFragment into edit_emoticon_box through the activity's fragment manager, so the context
 * must be a FragmentActivity. Confirm, close and back each only dismiss the popup.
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
import com.evvedor.slideshow.edit.EmoticonFragment;

import tracking.ClickTracker;

public class EmoticonPop extends BottomPopupView implements View.OnClickListener {

    private FragmentActivity activity;
    private EmoticonFragment emoticonFragment;
    private ImageView confirmButton;
    private ImageView closeButton;

    public EmoticonPop(@NonNull Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.edit_emoticon;
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        confirmButton = findViewById(R.id.drop_confirm);
        closeButton = findViewById(R.id.drop_cancel);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Added at the end of onCreate, once the edit_emoticon layout is in place; each creation
        // commits a new fragment that replaces whatever the box held.
        addEmoticonFragment();
    }

    private void addEmoticonFragment() {
        emoticonFragment = new EmoticonFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edit_emoticon_box, emoticonFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Tracked before the id check, so every click is recorded, including any id that matches
        // neither branch.
        ClickTracker.trackClick(v);
        int id = v.getId();
        if (id == R.id.drop_confirm) {
            dismiss();
        } else if (id == R.id.drop_cancel) {
            dismiss();
        }
    }
}
