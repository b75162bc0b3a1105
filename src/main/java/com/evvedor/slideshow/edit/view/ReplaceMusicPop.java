/*
 * Centered popup with cancel and ok buttons on the pop_replace_music layout. Only ok calls the
 * listener's onReplace.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.evvedor.slideshow.R;

/**
 * Asks whether to leave the editor without saving; the listener closes the editor.
 */
public class ReplaceMusicPop extends CenterPopupView implements View.OnClickListener {
    /**
     * Optional; it may stay null.
     */
    private ReplaceMusicListener listener;

    public ReplaceMusicPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_replace_music;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.replace_music_cancel).setOnClickListener(this);
        findViewById(R.id.replace_music_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the app's click tracker before acting on it.
        com.bytedance.applog.tracker.Tracker.onClick(view);
        // Either button closes the popup first. Only ok goes on to the listener, and with no
        // listener set, ok just closes it.
        dismiss();
        if (view.getId() == R.id.replace_music_ok && listener != null) {
            listener.onReplace();
        }
    }

    public void setListener(ReplaceMusicListener listener) {
        this.listener = listener;
    }

    public interface ReplaceMusicListener {
        void onReplace();
    }
}
