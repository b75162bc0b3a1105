/*
 * Full-screen popup for choosing low or HD quality before saving a video, without any ad entry
 * point. onCreate binds the close, quality and save views to one click handler. A quality click
 * swaps the row backgrounds and sets the quality string, and save hands that string to the
 * listener and then dismisses.
 */
package com.evvedor.slideshow.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.evvedor.slideshow.R;

import app.media.MediaPaths;

import tracking.ClickTracker;

public class SaveVideoPop extends FullScreenPopupView implements View.OnClickListener {

    /**
     * If the user taps save without touching either quality row, "low" is what gets saved.
     */
    private String quality = "low";
    private OnSaveClickListener saveListener;

    private RelativeLayout lowQualityLayout;
    private RelativeLayout hdQualityLayout;
    private ImageView hintImage;

    public SaveVideoPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_save_video;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ImageView closeBt = findViewById(R.id.exit);
        hintImage = findViewById(R.id.hintImage);
        lowQualityLayout = findViewById(R.id.lowQualityLayout);
        hdQualityLayout = findViewById(R.id.hdQualityLayout);
        TextView saveBt = findViewById(R.id.save);

        closeBt.setOnClickListener(this);
        lowQualityLayout.setOnClickListener(this);
        hdQualityLayout.setOnClickListener(this);
        saveBt.setOnClickListener(this);
        MediaPaths.setSecondaryIcon(hintImage);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        int id = view.getId();
        if (id == R.id.exit) {
            dismiss();
        } else if (id == R.id.lowQualityLayout) {
            // The two rows always receive opposite drawables, so only the chosen one looks
            // selected.
            lowQualityLayout.setBackgroundResource(R.drawable.selected_qualify_bg);
            hdQualityLayout.setBackgroundResource(R.drawable.unselect_qualify_bg);
            quality = "low";
        } else if (id == R.id.hdQualityLayout) {
            lowQualityLayout.setBackgroundResource(R.drawable.unselect_qualify_bg);
            hdQualityLayout.setBackgroundResource(R.drawable.selected_qualify_bg);
            quality = "hd";
        } else if (id == R.id.save){
            // The listener must be set through setOnSaveClickListener before save is tapped.
            // Dismissal happens after the callback returns.
            saveListener.onSaveQuality(quality);
            dismiss();
        }
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.saveListener = listener;
    }

    public interface OnSaveClickListener {
        void onSaveQuality(String quality);
    }

}
